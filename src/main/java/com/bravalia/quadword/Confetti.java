/*
 * A sprite that flies as one piece of confetti in one of two modes. action() arms it with an
 * optional delay, and each draw call first counts that delay down, then moves and draws the piece
 * until it stops. In level-end mode it falls under gravity from its speed; otherwise it moves
 * outward from a center along a fixed angle.
 */
package com.bravalia.quadword;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Confetti extends Sprite {

    private static final float MAX_TIME = 4.0f;

    private float delay;
    private float delayTimer;
    private float speedX = 0, speedY = 0;
    private float angle, radius, centerX, centerY, initialRadius;
    private boolean isTileMoving = false, isLevelEnd = true, isDelayed;
    private int screenWidth;

    public Confetti(Texture texture) {
        super(texture);
    }

    public Confetti(TextureRegion texture) {
        super(texture);
    }

    /**
     * Overrides Sprite's draw(Batch, float), but the float is taken as elapsed seconds; nothing is
     * drawn while delayed or stopped.
     */
    @Override
    public void draw(Batch batch, float deltaTime) {
        if (isDelayed) {
            delayTimer += deltaTime;
            if (delayTimer > delay) {
                isTileMoving = true;
                isDelayed = false;
            }
        }
        if (isTileMoving) {
            moveMe(deltaTime);
            super.draw(batch);
        }
    }

    private void moveMe(float deltaTime) {
        if (isTileMoving) {
            if (isLevelEnd) {
                moveMeLevelEnd(deltaTime);
            } else {
                moveMeWord(deltaTime);
            }
        }
    }

    private void moveMeWord(float deltaTime) {
        // speedX serves as outward speed; e.g. initial radius 20 and speed 100 pass 60, three
        // times the start, after about 0.4 s, then the piece snaps back to center and stops.
        radius = radius + speedX * deltaTime;
        float currentX = (float) (radius * Math.cos(angle) + centerX);
        float currentY = (float) (radius * Math.sin(angle) + centerY);
        setPosition(currentX, currentY);

        if (radius > 3 * initialRadius) {
            setPosition(centerX, centerY);
            isTileMoving = false;
        }
    }

    private void moveMeLevelEnd(float deltaTime) {
        float currentX = getX();
        float currentY = getY();
        currentX = currentX + speedX * deltaTime;
        currentY = currentY + speedY * deltaTime;
        // Gravity of 65 units per second squared; e.g. speedY 100 turns downward after about 1.5
        // s.
        speedY = speedY - 65 * deltaTime;

        setPosition(currentX, currentY);

        // Stops once the piece leaves the bottom or either side; the top is unbounded, and
        // screenWidth must be set or any positive x stops it.
        if (currentY < 0 || currentX < 0 || currentX > screenWidth) {
            isTileMoving = false;
        }
    }

    public boolean isTileMoving() {
        return isTileMoving;
    }

    public void setSpeed (float speedX, float speedY) {
        this.speedX = speedX;
        this.speedY = speedY;
    }

    public void action(float delay) {
        this.delay = delay;
        delayTimer = 0;
        if (delay > 0) {
            isDelayed = true;
            isTileMoving = false;
        } else {
            isDelayed = false;
            isTileMoving = true;
        }
    }

    public void setScreenWidth(int screenWidth) { this.screenWidth = screenWidth; }

    public void setLevelEnd(boolean levelEnd) { this.isLevelEnd = levelEnd; }

    public void setAngle (float angle) { this.angle = angle; }

    /**
     * Also records the start radius on which moveMeWord's stop test is based.
     */
    public void setRadius (float radius) { this.radius = radius; this.initialRadius = radius; }

    public void setCenterPosition (float circleX, float circleY) { this.centerX = circleX; this.centerY = circleY;}

    public boolean isTileDelayed() {
        return isDelayed;
    }

}
