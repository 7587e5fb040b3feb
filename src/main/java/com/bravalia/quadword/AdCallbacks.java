/*
 * Callback methods reporting interstitial ad load, show and close outcomes, plus changes to the
 * ad-free status.
 */
package com.bravalia.quadword;

public interface AdCallbacks {
    public void onInterstitialAdDisabled();
    public void onInterstitialAdClosed();
    public void onInterstitialAdFailedToLoad();
    public void onInterstitialAdFailedToShow();
    public void onInterstitialAdLoaded();
    public void onAdFreeStatusChange(boolean isAdFree);
}
