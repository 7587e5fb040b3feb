/*
 * Owns a fixed pool of Confetti sprites and runs two celebrations with them. The constructor takes
 * textures from the game's asset manager and builds the pool. A start method resets pieces for a
 * level-end shower from the screen sides or a burst from a word circle, and draw() advances every
 * piece once per frame. isLockedForSetup keeps draw() off the pool while a start method rewrites
 * it, and draw() returns whether any confetti is still active.
 */
package com.bravalia.quadword;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ConfettiManager {

    private static final float MINSPEED = 50;
    private static final float SPEED_RANGE = 300;
    private List<Confetti> confettiList = new ArrayList<Confetti>();
    private boolean isConfettiFieldActive = false;
    QuadWordGame game;
    private Texture goldConfetti, blueConfetti, redConfetti, greenConfetti, purpleConfetti, yellowConfetti;
    private int numberOfPieces = 500, screenWidth, screenHeight;
    /**
     * isLevelEnd follows the most recent reset and decides whether draw() respawns finished
     * pieces.
     */
    private boolean isLevelEnd, isLockedForSetup;

    public ConfettiManager(QuadWordGame game, int screenWidth, int screenHeight,
                           int maxSizeVertical, int maxSizeHorizontal, int numberOfPieces) {

        this.numberOfPieces = numberOfPieces;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.game = game;

        // Textures come from the game's asset manager.

        goldConfetti = game.manager.get("data/grafgold.png", Texture.class);
        // Linear filtering smooths the textures when pieces are scaled to their random sizes.
        goldConfetti.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        blueConfetti = game.manager.get("data/grafblue.png", Texture.class);
        blueConfetti.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        redConfetti = game.manager.get("data/grafred.png", Texture.class);
        redConfetti.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        greenConfetti = game.manager.get("data/grafgreen.png", Texture.class);
        greenConfetti.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        purpleConfetti = game.manager.get("data/grafpurple.png", Texture.class);
        purpleConfetti.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        yellowConfetti = game.manager.get("data/grafyellow.png", Texture.class);
        yellowConfetti.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        createConfetti(maxSizeVertical, maxSizeHorizontal);
    }

    /**
     * Clears and refills the pool; gold is never picked here and is only applied by word
     * celebrations. Both size arguments must be positive for nextInt.
     */
    public void createConfetti(int maxSizeVertical, int maxSizeHorizontal) {
        confettiList.clear();
        for (int i = 0; i < numberOfPieces; i++) {
            Random r = new Random();

            Texture texture;
            int color = r.nextInt(5);
            switch (color) {
                case 0:
                    texture = blueConfetti;
                    break;
                case 1:
                    texture = redConfetti;
                    break;
                case 2:
                    texture = yellowConfetti;
                    break;
                case 3:
                    texture = purpleConfetti;
                    break;
                default:
                    texture = greenConfetti;
                    break;
            }

            // Height is 6 to maxSizeVertical + 5 and width is height times 1 to maxSizeHorizontal;
            // e.g. maxSizeVertical 10 and maxSizeHorizontal 3 give heights 6 to 15, up to three
            // times as wide.
            int size = r.nextInt(maxSizeVertical) + 6;
            Confetti confetti = new Confetti(texture) ;
            int hSize = r.nextInt(maxSizeHorizontal) + 1;
            confetti.setSize(hSize*size, size);
            confetti.setScreenWidth(screenWidth);
            confettiList.add(confetti);
        }
    }

    /**
     * Resets every piece to level-end mode; the pieces then keep respawning in draw() until
     * stopCelebration() is called.
     */
    public void startLevelEndConfettiCelebration() {
        isLockedForSetup = true;
        for (Confetti confetti:confettiList) {
            resetConfettiForLevelEndCelebration(confetti);
        }
        isConfettiFieldActive = true;
        isLockedForSetup = false;
    }

    public void startWordConfettiCelebration(float circleX, float circleY, float size, boolean isGold) {
        isLockedForSetup = true;
        int count = 0;

        // Only the first pieces take part in a word celebration
        for (Confetti confetti:confettiList) {
            resetConfettiForWordCelebration(confetti, circleX, circleY, size, isGold);
            count++;
            // count is checked after incrementing, so 101 pieces are reset; the rest keep their
            // previous state.
            if (count > 100) {
                break;
            }
        }
        isConfettiFieldActive = true;
        isLockedForSetup = false;
    }

    private void resetConfettiForLevelEndCelebration(Confetti confetti) {
        isLevelEnd = true;
        confetti.setLevelEnd(true);

        Random r = new Random();
        // Picks a side with even odds, then launches toward the opposite side.
        boolean isLeft = r.nextInt(10) < 5;
        float startX = isLeft ? 0 : screenWidth;

        // Start height lies in a band 1% of the screen tall at 65% up; e.g. height 1000 gives y
        // 650 to 659. A height below 100 makes the bound 0 and nextInt throws.
        int onePercentScreenHeight = (int) (screenHeight * 0.01f);
        float y = r.nextInt(onePercentScreenHeight) + (screenHeight * 0.65f);
        confetti.setPosition(startX, y);

        float speed = MINSPEED + r.nextFloat() * SPEED_RANGE;
        if (!isLeft)  {
            speed = -speed;
        }

        // Upward speed 60 to 199 and a start delay of up to 10 s spread the shower over time.
        float speedY = r.nextInt(140) + 60;
        confetti.setSpeed(speed, speedY);

        float delay = r.nextFloat() * 10.0f;
        confetti.action(delay);
    }

    private void resetConfettiTexture(Confetti confetti, boolean isGold) {

        if (isGold) {
            confetti.setTexture(goldConfetti);
        } else {
            Random r = new Random();
            int color = r.nextInt(5);
            switch (color) {
                case 0:
                    confetti.setTexture(blueConfetti);
                    break;
                case 1:
                    confetti.setTexture(redConfetti);
                    break;
                case 2:
                    confetti.setTexture(yellowConfetti);
                    break;
                case 3:
                    confetti.setTexture(purpleConfetti);
                    break;
                default:
                    confetti.setTexture(greenConfetti);
                    break;
            }
        }
    }

    private void resetConfettiForWordCelebration(Confetti confetti, float circleX, float circleY, float size, boolean isGold) {

        isLevelEnd = false;
        confetti.setLevelEnd(false);

        Random r = new Random();
        // Angle lies in 60 to 119 or 240 to 299 degrees, two opposite wedges, converted to radians
        // below.
        int angleOffset = r.nextInt(60);
        float angleDegrees;
        if (r.nextInt(2) == 0) {
            angleDegrees = 60 + angleOffset;
        } else {
            angleDegrees = 240 + angleOffset;
        }

        confetti.setAngle((float) (angleDegrees * 2.0f * Math.PI/360.0));
        confetti.setPosition(circleX, circleY);
        confetti.setCenterPosition(circleX, circleY);
        // Starting at half of size places the piece on the circle's edge rather than its center.
        confetti.setRadius(size/2.0f);

        resetConfettiTexture(confetti, isGold);

        float speed = MINSPEED + r.nextFloat() * SPEED_RANGE;
        // Outward speed is half the usual range, 25 to 175, and the delay stays under 1 s.
        confetti.setSpeed(speed/2.0f, 0);

        float delay = r.nextFloat();
        confetti.action(delay);
    }

    public boolean draw(Batch batch) {

        // Skipped while a start method is resetting the pool, so pieces are not moved half set up.
        if ((isConfettiFieldActive) && (!isLockedForSetup)) {
            int count = 0;
            float deltaTime = Gdx.graphics.getDeltaTime();
            for (Confetti confetti : confettiList) {
                confetti.draw(batch, deltaTime);
                if ((confetti.isTileMoving()) || (confetti.isTileDelayed())) {
                    count++;
                } else {
                    // In level-end mode a finished piece is reset at once and still counted, so
                    // the field stays active until stopCelebration(); word-mode pieces just stay
                    // stopped.
                    if (isLevelEnd) {
                        resetConfettiForLevelEndCelebration(confetti);
                        count++;
                    }
                }
            }
            // Only word celebrations can end here, once no piece is moving or waiting.
            if (count == 0) {
                isConfettiFieldActive = false;
            }
        }
        return isConfettiFieldActive;
    }



    /**
     * Stops updates and drawing at once; pieces keep their state until the next start call.
     */
    public void stopCelebration() {
        isConfettiFieldActive = false;
    }

}
