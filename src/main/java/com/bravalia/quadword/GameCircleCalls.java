package com.bravalia.quadword;

/**
 * Interface for calling GameCircle functions from core game code.
 */
public interface GameCircleCalls {
    long getHighScore();
    void sendScoreToLeaderboard(long score);
    void showLeaderboardOverlay();
    void setHighScore(long score);
    void showSignInDialog();                // on-screen "sign in?" dialog box
    void initiateUserSignIn();              // calling initiateUserSignIn from core game code
    void showToast(String message);
    void onShufflePowerUp();
    void onWildcardPowerUp();
    void onMoreTimePowerUp();
    void purchaseAdFreeVersion();
    void purchasePowerUpsPack();
    void changeToAdFreeVersion();
    void setWotdAchieved(boolean isAchieved);
    void updateNumberOfPowersUpLeft(int numberOfPowerUpsLeft);
    void increaseNumberOfPowerUps(int increment);

}
