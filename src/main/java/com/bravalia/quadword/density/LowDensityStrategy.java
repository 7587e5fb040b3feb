/*
 * Sets an 800x480 virtual size and logs the choice at debug level; the parent constructor has
 * already run, so the physical size is logged first.
 */
package com.bravalia.quadword.density;

import com.badlogic.gdx.Gdx;

public class LowDensityStrategy extends DensityStrategy {

    public LowDensityStrategy() {
        virtualHeight = 480;
        virtualWidth = 800;

        //log out the chosen virtual size
        StringBuilder deviceInfo = new StringBuilder();
        deviceInfo.append("Choosing LowDensityStrategy:");
        deviceInfo.append(" [" + virtualWidth + "x" + virtualHeight + "]");
        Gdx.app.debug(getClass().getSimpleName(), deviceInfo.toString());
    }
}
