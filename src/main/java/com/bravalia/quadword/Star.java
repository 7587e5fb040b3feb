/*
 * Animates one sprite along a spiral: goHomeCircular records the trip length from the current
 * centre to home, and each draw then calls moveCircular with the frame's delta to move the centre,
 * turn the angle, blend the radius and place the sprite. The setters must all come before
 * goHomeCircular, since it reads the centre and home at that moment. isTileMovingCircular tells
 * callers when the trip is over.
 */
package com.bravalia.quadword;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A star sprite that circles a centre while the centre travels in a straight line to the home
 * position, so the star spirals home. It advances each time it is drawn and is drawn only while
 * moving.
 */
public class Star extends Sprite {

    /**
     * Radians per second around the centre, as in LetterTile's circular move.
     */
    private static final float TURN_SPEED = 5f;

    private float angle;
    private float centerX, centerY;
    /**
     * radius is the circle's size on arrival and initialRadius at the start; moveCircular blends
     * them by the share of the trip done.
     */
    private float radius, initialRadius;
    private float homeX, homeY;
    private float speed;
    /**
     * distanceToGo counts down from totalDistance, and their ratio gives how far along the trip
     * is.
     */
    private float distanceToGo, totalDistance;
    private boolean isMovingClockwise;
    private boolean isTileMovingCircular = false;

    public Star(TextureRegion region) {
        super(region);
    }

    @Override
    public void draw(Batch batch) {
        // Moving inside draw ties the motion to rendering: a frame in which the star isn't drawn
        // moves it nowhere.
        if (isTileMovingCircular) {
            moveCircular(Gdx.graphics.getDeltaTime());
            // On the final step the flag has just been cleared, yet the star is still drawn once
            // at its end point.
            super.draw(batch);
        }
    }

    /**
     * The centre steps speed px per second toward home and stops there. The circle's radius goes
     * from initialRadius at the start to radius at home.
     */
    private void moveCircular(float deltaTime) {
        float step = speed * deltaTime;
        if (distanceToGo > step) {
            // Scaling the offset to home by step / distanceToGo moves exactly step pixels, because
            // distanceToGo still equals the straight-line distance left; 100 px away with a 5 px
            // step moves the centre 5% of the way.
            centerX += (homeX - centerX) * step / distanceToGo;
            centerY += (homeY - centerY) * step / distanceToGo;
            distanceToGo -= step;
        } else {
            // A step that would pass home snaps onto it instead and ends the move.
            centerX = homeX;
            centerY = homeY;
            distanceToGo = 0;
            isTileMovingCircular = false;
        }
        // At 5 rad/s and 60 frames a second that is about 0.083 rad a frame, one full turn in
        // about 1.26 s; clockwise subtracts because y grows upward.
        angle += isMovingClockwise ? -TURN_SPEED * deltaTime : TURN_SPEED * deltaTime;
        // A zero-length trip counts as done, which avoids 0/0 and uses the final radius at once.
        float travelled = totalDistance > 0 ? 1f - distanceToGo / totalDistance : 1f;
        // With initialRadius 140 and radius 280, halfway there gives 210.
        float currentRadius = initialRadius + (radius - initialRadius) * travelled;
        // setCenter puts the sprite's middle, not its corner, on the circle.
        setCenter((float) (centerX + currentRadius * Math.cos(angle)),
                (float) (centerY + currentRadius * Math.sin(angle)));
    }

    /**
     * Starts the move home from the current centre, angle and radius.
     */
    public void goHomeCircular(boolean isMovingClockwise) {
        this.isMovingClockwise = isMovingClockwise;
        // Calling this mid-flight restarts the trip from the current centre, so the radius drops
        // back to initialRadius.
        float deltaX = homeX - centerX;
        float deltaY = homeY - centerY;
        totalDistance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        distanceToGo = totalDistance;
        isTileMovingCircular = true;
    }

    public boolean isTileMovingCircular() {
        return isTileMovingCircular;
    }

    /**
     * In radians; 0 puts the star to the right of the centre, PI / 2 above it.
     */
    public void setAngle(float angle) { this.angle = angle; }

    public void setCenterPosition(float x, float y) { this.centerX = x; this.centerY = y; }

    /**
     * Also sets initialRadius, so the circle keeps this size unless setInitialRadius follows.
     */
    public void setRadius(float radius) { this.radius = radius; this.initialRadius = radius; }

    public void setInitialRadius(float initialRadius) { this.initialRadius = initialRadius; }

    public void setHomePosition(float x, float y) { this.homeX = x; this.homeY = y; }

    /**
     * Pixels per second.
     */
    public void setSpeed(float speed) { this.speed = speed; }
}
