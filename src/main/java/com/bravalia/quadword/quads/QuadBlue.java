package com.bravalia.quadword.quads;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.bravalia.quadword.LetterTile;
import com.bravalia.quadword.QuadColor;
import com.bravalia.quadword.QuadWordGame;
import com.bravalia.quadword.WordListManager;

/**
 * Builds the blue group of four white-tinted tiles that getMyColor reports as BLUE. Each tile
 * starts at the shared center, is given a home on the radius circle and is then sent there. The
 * loop index only counts four passes.
 */
public class QuadBlue extends Quad {
    private QuadColor myColor;

    public QuadBlue(QuadWordGame game, TextureRegion blankLetterImage, float spSize, int virtualWidth, int virtualHeight, WordListManager wordManager) {
        super(blankLetterImage, spSize, virtualWidth, virtualHeight, wordManager);
        this.myColor = QuadColor.BLUE;

        Pixmap pm = new Pixmap((int) spSize,(int) spSize, Pixmap.Format.RGBA8888);
        pm.setColor(Color.BLUE);
        pm.fillCircle((int) halfSpriteSize, (int) halfSpriteSize, (int) halfSpriteSize);
        pm.dispose();

        // Homes fall at 193.5, 214.5, 235.5 and 256.5 degrees, a 63-degree arc in the lower-left
        // quarter. The other groups start at 103.5, 13.5 and 282.5.
        float angle = 193.5f;

        for (int i = 0; i < 4; i++) {
            LetterTile tile = new LetterTile(game, blankLetterImage, virtualWidth, wordManager.getRandomLetter());
            tile.setSize(spSize, spSize);
            tile.setColor(Color.WHITE);
            tile.setOrigin(tile.getWidth() / 2, tile.getHeight() / 2);
            // Every tile starts in the middle, so goHome sends it from the center out to its home.
            tile.setPosition(centerX - halfSpriteSize, centerY - halfSpriteSize);
            // set the home based on the circle target position
            tile.setHomePosition(getCircleX(radius, angle), getCircleY(radius, angle));
            angle += 21f;
            // send the tiles to their home position
            tile.goHome();
            letters.add(tile);
        }
    }

    public QuadColor getMyColor() {
        return myColor;
    }
}
