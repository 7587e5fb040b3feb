/*
 * Makes a sprite jiggle sideways in repeating bursts and snap back to the spot it was last placed
 * at. setPosition records that home spot, setShake starts a cycle of waiting then shaking, each
 * draw call advances the cycle by the frame time, and stopShake ends it at home.
 */
package com.bravalia.quadword;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ReplayButton extends Sprite {

    /**
     * Units are frame seconds times 40: 60 means 1.5 s of shaking and 120 a 3 s pause between
     * bursts.
     */
    private static final float SHAKE_TIME = 60f;
    private static final float SHAKE_WAIT = 120;
    private static final int SHAKE_MAXMOVE = 2;
    private boolean isShakeDirectionLeft = true;
    private float shakeWait, shakeTimer = 0f, shakePosition;
    private boolean isShaking, isInWaitMode;
    private float homeX, homeY;
    private boolean isFirstTimeLeft;

    public ReplayButton(Texture texture) {
        super(texture);
    }

    public ReplayButton(TextureRegion textureRegion) {
        super(textureRegion);
    }

    @Override
    public void draw(Batch batch) {

        if (isShaking) {

            // At 60 frames per second this adds about 0.67 units a frame, so waits and bursts last
            // the same wall time at any frame rate.
            float delta = Gdx.graphics.getDeltaTime()*40f;

            if (isInWaitMode) {
                shakeWait += delta;
                if (shakeWait > SHAKE_WAIT) {
                    isInWaitMode = false;
                }

            } else {
                shakeMe(delta);
            }

        }

        super.draw(batch);

    }

    @Override
    public void setPosition(float x, float y) {
        // Only this override updates home; the shake code moves the sprite through setX and
        // super.setPosition, so home stays fixed while shaking.
        homeX = x;
        homeY = y;
        super.setPosition(x, y);
    }

    public void setShake() {
        isShaking = true;
        isInWaitMode = true;
        isShakeDirectionLeft = true;
        isFirstTimeLeft = true;
        shakePosition = 0;
        shakeTimer = 0f;
        shakeWait = 0f;
    }

    public void stopShake() {
        isShaking = false;
        super.setPosition(homeX, homeY);
    }

    private void shakeMe(float delta) {

        shakeTimer = shakeTimer + delta;
        // Past SHAKE_TIME the button switches back to waiting and returns to home, so no sideways
        // drift carries into the next burst.
        if (shakeTimer > SHAKE_TIME) {
            isInWaitMode = true;
            shakeWait = 0;
            shakeTimer = 0;
            setX(getX() - shakePosition);
            super.setPosition(homeX, homeY);
        } else {
            if (isShakeDirectionLeft) {
                // shakePosition is added to x every frame, so it acts as a step that swings
                // between -2 and 2: at 0.67 a frame it goes -0.67, -1.33, -2.0, then -2.67 is
                // clamped to -2 and the direction flips.
                shakePosition = shakePosition - delta;
            } else {
                shakePosition = shakePosition + delta;
            }
            if (isFirstTimeLeft) {
                if (Math.abs(shakePosition) > SHAKE_MAXMOVE) {
                    if (isShakeDirectionLeft) {
                        shakePosition = -SHAKE_MAXMOVE;
                    } else {
                        shakePosition = SHAKE_MAXMOVE;
                    }
                    isShakeDirectionLeft = !isShakeDirectionLeft;
                }
            }
            if (!isFirstTimeLeft) {
                if (Math.abs(shakePosition) > SHAKE_MAXMOVE * 2) {
                    if (isShakeDirectionLeft) {
                        shakePosition = -SHAKE_MAXMOVE * 2;
                    } else {
                        shakePosition = SHAKE_MAXMOVE * 2;
                    }
                    isShakeDirectionLeft = !isShakeDirectionLeft;
                }
            }
            setX(getX() + shakePosition);
        }

    }
}
