package com.bravalia.quadword;

/**
 * Interface for calling AdMob ad presentation from core game code.
 */
public interface AdMobCalls {

    /**
     * callRunnable is handed to the implementation together with the ad request.
     */
    public void showAd(Runnable callRunnable);

    public void onLoadingLevel(int level);

}
