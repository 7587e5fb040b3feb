/*
 * Builds a pool of stars once from the atlas in game.manager, and on each round end gives every
 * star a random angle, direction and speed for a spiral from the screen centre to a point above
 * the top edge. draw must then be called every frame: it advances the moving stars and switches
 * the field off once all have arrived.
 */
package com.bravalia.quadword;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.bravalia.quadword.units.Mm;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Owns a fixed pool of stars that is reused for every round-end celebration: the stars leave the
 * rim of the centre circle and spiral outward and up off the top of the screen.
 */
public class StarManager {

    /**
     * In pixels per second; each star gets MINSPEED plus a random share of SPEED_RANGE.
     */
    private static final float MINSPEED = 150;
    private static final float SPEED_RANGE = 150;
    private List<Star> starList = new ArrayList<Star>();
    private boolean isStarFieldActive = false;
    private int screenWidth, screenHeight;
    private float circleRadius;

    public StarManager(int numberOfStars, QuadWordGame game, int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // The stars start on the drawn inner circle of MainScreen.
        circleRadius = new Mm(26f).toPixels(screenWidth);

        // get throws unless the atlas has finished loading, so this manager must be built after
        // the splash's loading ends.
        TextureAtlas atlas = game.manager.get("data/images.atlas", TextureAtlas.class);
        TextureRegion smallStar = atlas.findRegion("star10");
        TextureRegion bigStar = atlas.findRegion("star40");
        // At a width of 800 the small stars are about 16 px across and the big ones about 32 px.
        float smallSize = new Mm(3f).toPixels(screenWidth);
        float bigSize = new Mm(6f).toPixels(screenWidth);
        Random r = new Random();
        for (int i = 0; i < numberOfStars; i++) {
            // About one star in four is a big one.
            boolean isBig = r.nextInt(4) == 0;
            Star star = new Star(isBig ? bigStar : smallStar);
            star.setSize(isBig ? bigSize : smallSize, isBig ? bigSize : smallSize);
            starList.add(star);
        }
    }

    /**
     * Restarts every star, even one still flying from the previous round.
     */
    public void startStarRoundEndCelebration() {
        Random r = new Random();
        for (Star star : starList) {
            star.setAngle((float) (r.nextFloat() * 2.0 * Math.PI));
            star.setCenterPosition(screenWidth / 2f, screenHeight / 2f);
            // The circle doubles from the centre circle's rim on the way up, and home lies that far
            // above the top edge, so every star has left the screen when it stops.
            star.setRadius(circleRadius * 2f);
            star.setInitialRadius(circleRadius);
            // On an 800x480 screen with a 140 px circle every star travels from (400, 240) to
            // (400, 760), 520 px, which at 150 to 300 px/s takes about 3.5 to 1.7 s.
            star.setHomePosition(screenWidth / 2f, screenHeight + circleRadius * 2f);
            // Speed lies in [150, 300).
            star.setSpeed(MINSPEED + r.nextFloat() * SPEED_RANGE);
            // Each star picks its own turning direction, so the field swirls both ways.
            star.goHomeCircular(r.nextBoolean());
        }
        isStarFieldActive = true;
    }

    /**
     * Draws the moving stars; the field turns off once none is moving.
     */
    public void draw(Batch batch) {
        // Only moving stars are drawn, and drawing is what advances them, so skipping this call
        // freezes the celebration.
        if (isStarFieldActive) {
            int count = 0;
            for (Star star : starList) {
                if (star.isTileMovingCircular()) {
                    star.draw(batch);
                    count++;
                }
            }
            // A star that lands this frame was still counted, so the field turns off one frame
            // after the last star arrives.
            if (count == 0) {
                isStarFieldActive = false;
            }
        }
    }
}
