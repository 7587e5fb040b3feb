/*
 * Sets a 1280x800 virtual size and logs the choice at debug level, after the parent constructor
 * has already logged the physical screen size.
 */
package com.bravalia.quadword.density;

import com.badlogic.gdx.Gdx;

public class MediumDensityStrategy extends DensityStrategy {

    public MediumDensityStrategy() {
        virtualHeight = 800;
        virtualWidth = 1280;

        //log out the chosen virtual size
        StringBuilder deviceInfo = new StringBuilder();
        deviceInfo.append("Choosing MediumDensityStrategy:");
        deviceInfo.append(" [" + virtualWidth + "x" + virtualHeight + "]");
        Gdx.app.debug(getClass().getSimpleName(), deviceInfo.toString());
    }
}
