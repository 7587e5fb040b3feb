/*
 * Base for virtual-resolution choices: each subclass constructor sets the virtual width and height
 * that the getters return, while this shared constructor first logs the physical screen size at
 * debug level.
 */
package com.bravalia.quadword.density;

import com.badlogic.gdx.Gdx;

public abstract class DensityStrategy {
    protected int virtualWidth;
    protected int virtualHeight;

    public DensityStrategy() {
        //log out the physical screen size
        StringBuilder deviceInfo = new StringBuilder();
        deviceInfo.append("Screensize:");
        deviceInfo.append(" [" + Gdx.graphics.getWidth() + "x" + Gdx.graphics.getHeight() + "]");
        Gdx.app.debug(getClass().getSimpleName(), deviceInfo.toString());
    }

    public int getVirtualWidth() {
        return virtualWidth;
    }

    public int getVirtualHeight() {
        return virtualHeight;
    }
}
