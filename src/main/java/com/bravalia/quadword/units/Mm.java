/*
 * Value type for a length that scales with the screen: toPixels multiplies by the virtual width it
 * is given, so one Mm gives proportionally more pixels on a wider virtual screen.
 */
package com.bravalia.quadword.units;

/**
 * A length in millimetres on a screen whose virtual width stands for about 150 mm, so sizes keep
 * the same share of the screen at every virtual resolution.
 */
public class Mm {

    /**
     * Millimetres spanned by the virtual width. With this value the drawn inner circle, Mm(26), is
     * exactly the drop circle of 17.5% of the width that TileManager and Quad test against.
     */
    private static final float VIRTUAL_WIDTH_MM = 26f / 0.175f;

    private final float mm;

    public Mm(float mm) {
        this.mm = mm;
    }

    /**
     * At a virtual width of 800, Mm(26) gives 140 px and Mm(12.5) about 67 px.
     */
    public float toPixels(int virtualWidth) {
        // Scales linearly: Mm(3) is 3 × 800 / 148.57 ≈ 16 px at width 800 and about 9.7 px at 480.
        return mm * virtualWidth / VIRTUAL_WIDTH_MM;
    }
}
