package com.bravalia.quadword.density;

import com.badlogic.gdx.Gdx;

public class DensityManager {
    private DensityStrategy densityStrategy;

    public DensityManager() {

        // The strategy is fixed once, from the physical width at construction. A width of exactly
        // 1280 gets the medium strategy.
        if (Gdx.graphics.getWidth() < 1280) {
            // Choose the LowDensityStrategy for screen widths less than 1280
            densityStrategy = new LowDensityStrategy();
        } else {
            // Choose the MediumDensityStrategy for screen widths of 1280 and above
            densityStrategy = new MediumDensityStrategy();
        }
    }

    public int getVirtualWidth() {
        return densityStrategy.getVirtualWidth();
    }
    public int getVirtualHeight() {
        return densityStrategy.getVirtualHeight();
    }
}
