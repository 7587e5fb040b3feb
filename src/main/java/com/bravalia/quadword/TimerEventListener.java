/*
 * Callbacks and accessors the Timer needs from its owning screen at setup and expiry.
 */
package com.bravalia.quadword;

import com.badlogic.gdx.graphics.OrthographicCamera;

public interface TimerEventListener {
    public void timesUpEvent();
    public OrthographicCamera getCamera();
    public LevelManager getLevelManager();
}
