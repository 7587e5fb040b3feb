/*
 * Draws the wotd effects: a flag that appears mid-screen, waits about a second, then glides to a
 * home spot beside the text position given to the constructor, plus bursts of 20 stars, and a
 * checkmark once the game reports the goal met. draw must be called every frame, because it both
 * advances the flag through moveMe and renders it. The flag keeps being drawn at its home spot
 * until resetWotdAnimation clears the running flag. The pool of 80 stars is created once in the
 * constructor and reused by each burst.
 */
package com.bravalia.quadword;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.bravalia.quadword.units.Mm;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WotdAnimationManager {

    /**
     * 80 stars form four blocks of 20, one for each numberWord value 0..3.
     */
    private static final int NUMBEROFSTARS = 80;
    private static final float STAR_SPEED_RANGE = 80f;
    private float timer;
    private boolean isRunningWotdAnimation = false;
    private boolean isWaitingForFlagStart = false;
    private boolean isFlagMoving = false;
    /**
     * Pixels moved per frame, not scaled by frame time, so the glide takes longer at lower frame
     * rates.
     */
    private float speed = 4.0f;
    private QuadWordGame game;
    private List<Star> starList = new ArrayList<Star>();
    private static final float STAR_MINSPEED = 40f;
    private boolean isStarFieldActive = false;
    private Sound flagRun;
    private final TextureRegion checkmark;
    private Sprite flag;
    private final int screenWidth;
    private final int screenHeight;
    private float spriteSize;
    private final float homeFlagX;
    private final float homeFlagY;
    private final float homeCheckX;
    private final float homeCheckY;
    private final float checkSize;

    public WotdAnimationManager(QuadWordGame game, int screenW, int screenH, float wotdTextPositionX) {
        screenWidth = screenW;
        screenHeight = screenH;
        this.game = game;
        flagRun = game.manager.get("data/cheer.mp3", Sound.class);
        TextureRegion flagRegion = game.manager.get("data/images.atlas", TextureAtlas.class).findRegion("wotd_goal");
        checkmark = game.manager.get("data/images.atlas", TextureAtlas.class).findRegion("checkmark");
        flag = new Sprite(flagRegion);
        spriteSize = new Mm(16.0f).toPixels(screenWidth);

        flag.setSize(spriteSize, spriteSize);
        // The flag's lower-left corner starts at the screen's horizontal midpoint, raised
        // spriteSize/2.5 above the vertical middle.
        flag.setPosition(screenWidth / 2.0f, (screenHeight / 2.0f) + (spriteSize / 2.5f));
        // Subtracting half the sprite width centers the flag on wotdTextPositionX; for example,
        // text at 300 and a size of 120 give a left edge at 240.
        homeFlagX = wotdTextPositionX - (spriteSize * 0.5f);
        // Leaves a top margin of 1.25% of the screen width plus two thirds of the sprite height
        // below the top edge.
        homeFlagY = screenH - (screenW)*0.0125f - spriteSize/1.5f;

        homeCheckX = screenW*0.11f;
        homeCheckY = screenH*0.7f;

        checkSize = spriteSize/4f;

        createStars();
    }

    private void createStars() {
        float starSize = new Mm(3.0f).toPixels(screenWidth);
        for (int i=0; i<NUMBEROFSTARS; i++) {
            TextureRegion starRegion = game.manager.get("data/images.atlas", TextureAtlas.class).findRegion("star10");
            Star nextStar = new Star(starRegion);
            nextStar.setSize(starSize,starSize);
            starList.add(nextStar);
        }
    }

    public void draw(Batch batch) {
        if (isRunningWotdAnimation) {
            moveMe();
            flag.draw(batch);
        }

        // The field stays active until a frame in which no star reports circular movement, and
        // that frame still draws all the stars.
        if (isStarFieldActive) {
            int starsActive = 0;
            for (Star aStar : starList) {
                aStar.draw(batch);
                if (aStar.isTileMovingCircular()) {
                    ++starsActive;
                }
            }
            if (starsActive == 0) {
                isStarFieldActive = false;
            }
        }

        // Drawn regardless of the flag animation state, whenever the game reports the goal met.
        if (game.isWotdAchieved()) {
            batch.draw(checkmark, homeCheckX, homeCheckY, checkSize, checkSize);
        }

    }

    public void startWotdFlagAnimation() {

        // Ignored while already running, so the sound is not replayed and the position is not
        // reset until resetWotdAnimation is called.
        if (!isRunningWotdAnimation) {
            timer = 0f;
            isWaitingForFlagStart = true;
            isRunningWotdAnimation = true;
            flag.setPosition(screenWidth / 2.0f, (screenHeight / 2.0f) + (spriteSize / 2.5f));
            if (game.areSoundsEnabled) {
                flagRun.play();
            }
        }
    }

    /**
     * Works in two phases: timer accumulates frame time until it passes one second, then each
     * frame moves speed pixels along the straight line to home. Within speed of the goal the flag
     * snaps exactly there, so it never overshoots. Example: 400 px away at 4 px per frame takes
     * 100 frames.
     */
    private void moveMe() {
        if (isFlagMoving) {

            float currentX = flag.getX();
            float currentY = flag.getY();

            float yDistance = homeFlagY - currentY;
            float xDistance = homeFlagX - currentX;

            float goal_dist = (float) Math.sqrt(xDistance*xDistance + yDistance*yDistance);

            if (goal_dist > speed) {
                float ratio = speed/goal_dist;
                float xMove = ratio*xDistance;
                float yMove = ratio*yDistance;
                flag.setPosition(currentX+xMove, currentY+yMove);
            } else {
                flag.setPosition(homeFlagX, homeFlagY);
                isFlagMoving = false;
            }
        } else if (isWaitingForFlagStart) {
            timer += Gdx.graphics.getDeltaTime();
            if (timer > 1f) {

                isFlagMoving = true;
                isWaitingForFlagStart = false;
            }
        }
    }

    public void resetWotdAnimation() {
        isRunningWotdAnimation = false;
    }

    public boolean isRunningWotdAnimation() {
        return isRunningWotdAnimation;
    }

    /**
     * numberWord picks the block of stars, so it must be 0..3 or starList.get throws. Angles fall
     * in 60..119 or 240..299 degrees with equal odds and are converted to radians; speeds range
     * from 40 up to just below 120.
     */
    public void startWotdStarAnimation(float x, float y, float size, int numberWord) {

        Random rnd = new Random();

        // each word uses its own block of 20 stars
        for (int i=numberWord*20; i<numberWord*20+20; i++) {

            Star aStar = starList.get(i);

            int rand = rnd.nextInt(60);
            int vert = 240;
            if (rnd.nextInt(2) == 0) {
                vert = 60;
            }
            float angle = vert+rand;

            aStar.setAngle((float) (angle*2.0*Math.PI/360.0));

            aStar.setCenterPosition(x,y);
            aStar.setRadius(size/2);

            aStar.setPosition(x,y);
            aStar.setHomePosition(x, screenHeight);
            aStar.setSpeed(STAR_MINSPEED + rnd.nextFloat()*STAR_SPEED_RANGE);
            aStar.goHomeCircular(false);
        }

        isStarFieldActive = true;

    }
}
