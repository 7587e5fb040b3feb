/*
 * Groups four LetterTile objects around one center point and answers questions about them, mainly
 * which tile sits in the central zone, while passing animation and letter changes on to each tile.
 * Subclass constructors fill the letters list with four tiles and place their homes with
 * getCircleX and getCircleY, and several methods assume exactly four tiles. setShake and stopShake
 * share the shakingLetter field, and scrambleInOnboardingTiles sets the onboarding fields that its
 * getters later return.
 */
package com.bravalia.quadword.quads;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.bravalia.quadword.LetterTile;
import com.bravalia.quadword.QuadColor;
import com.bravalia.quadword.WordListManager;
import com.bravalia.quadword.units.Mm;

import java.util.ArrayList;
import java.util.List;

public abstract class Quad {
    protected float centerX = 0;
    protected float centerY = 0;
    protected float halfSpriteSize = 0;
    protected float radius;
    protected List<LetterTile> letters = new ArrayList<LetterTile>(4);
    private WordListManager wordList;
    private LetterTile shakingLetter;
    private float screenWidth;
    private float onboardingX;
    private float onboardingY;
    private LetterTile onboardingTile;

    public abstract QuadColor getMyColor();

    public Quad(TextureRegion blankLetterImage, float spSize, int virtualWidth, int virtualHeight, WordListManager wordManager) {
        // Integer division, so an odd width is truncated: 801 gives 400.
        centerX = virtualWidth / 2;
        centerY = virtualHeight / 2;
        halfSpriteSize = spSize / 2;
        Mm radiusInMm = new Mm(33.0f);
        // This radius is the circle that tile homes sit on; the center-zone test uses a separate
        // threshold based on screen width.
        this.radius = radiusInMm.toPixels(virtualWidth);
        this.screenWidth = virtualWidth;
        this.wordList = wordManager;
    }

    public final void draw(Batch batch) {
        for (LetterTile l: letters) {
            l.draw(batch);
        }
    }

    private boolean isInsideCircle(float x, float y) {
        // x and y are a tile's lower-left corner, so half the sprite size is added to measure from
        // the tile's center.
        float letterCenterX = x + halfSpriteSize;
        float letterCenterY = y + halfSpriteSize;

        float distance = (float) Math.sqrt((letterCenterX - centerX) * (letterCenterX - centerX) +
                (letterCenterY - centerY) * (letterCenterY - centerY));

        // The zone limit is 17.5% of the virtual width: with width 800 the limit is 140, so a tile
        // whose center is 100 from the middle counts as inside.
        if (distance < screenWidth * 0.175f) {
            return true;
        } else return false;
    }

    /**
     * Skips the given tile, compared by reference, so a dragged tile can ask whether another tile
     * already occupies the zone; a null argument skips nothing.
     */
    public boolean isOneTileInsideCircle(LetterTile skippedTile) {
        for (LetterTile l: letters) {
            if (skippedTile != l) {
                if (isInsideCircle(l.getX(), l.getY())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first resting tile in the zone, in list order, or an empty string when none
     * qualifies.
     */
    public String getLetterInsideCircle() {
        for (LetterTile l: letters) {
            if (isInsideCircle(l.getX(), l.getY()) && !l.isTileMoving()) {
                return l.getLetter();
            }
        }
        return "";
    }

    /**
     * Hit-tests the point against each tile's bounding rectangle; the first match wins and null
     * means no hit.
     */
    public LetterTile getTileContaining(float x, float y) {
        for (LetterTile l: letters) {
            if (l.getBoundingRectangle().contains(x, y)) {
                return l;
            }
        }
        return null;
    }

    // roughly parametric - imagine the letter going around the
    // specific circle shape as delta of Radians moves from 0 to 2pi
    protected float getCircleX(float theRadius, float degrees) {
        // Converts degrees to radians and subtracts half the sprite size so the tile's center, not
        // its corner, lands on the circle point.
        return (float) (centerX - halfSpriteSize + theRadius * Math.cos(degrees * Math.PI / 180));
    }

    protected float getCircleY(float theRadius, float degrees) {
        return (float) (centerY - halfSpriteSize + theRadius * Math.sin(degrees * Math.PI / 180));
    }

    public void scrambleInThisLetter(char theLetter) {
        // floor(random * 4) gives an index from 0 to 3, so the list must hold at least four tiles.
        int letterPosition = (int)Math.floor(Math.random() * 4);
        LetterTile randomTile = letters.get(letterPosition);
        randomTile.setLetter(theLetter);
    }

    public void sendAllTilesHome() {
        for (LetterTile l: letters) {
            l.goHome();
        }
    }

    public void setAllTilesGray(TextureRegion grayTexture) {
        for (LetterTile l : letters) {
            l.setRegion(grayTexture);
            l.stopMoving();
        }
    }

    public void getAllNewTiles() {
        for (LetterTile l : letters) {
            char newLetter = wordList.getRandomLetter();
            l.setLetter(newLetter);
        }
    }

    /**
     * Collects outside letters in list order, and moving tiles are counted too, unlike in the
     * inside queries.
     */
    public String getLettersOutsideCircle() {
        StringBuilder lettersOut = new StringBuilder();

        for (LetterTile l : letters) {
            if (! isInsideCircle(l.getX(), l.getY()))
             lettersOut.append(l.getLetter());
        }
        return lettersOut.toString();
    }

    /**
     * Changes only the first tile found in the zone, moving or not; if none is inside, nothing
     * changes.
     */
    public void replaceLetterInside(char aChar) {
        for (LetterTile l : letters) {
            if (isInsideCircle(l.getX(), l.getY())) {
                l.setLetter(aChar);
                break;
            }
        }
    }

    public LetterTile getTileInsideCircle() {
        for (LetterTile l: letters) {
           if (isInsideCircle(l.getX(), l.getY()) && !l.isTileMoving()) {
                return l;
            }
        }
        return null;
    }

    public void sendAllTilesHomeImmediately() {
        for (LetterTile l: letters) {
            l.goHomeImmediately();
        }
    }

    public void scrambleInOnboardingTiles(String tileString) {
        int i = 0;
        for (LetterTile l: letters) {
            // tileString needs at least one character per tile or charAt throws; a '*' becomes a
            // random letter and any other character is kept.
            char theChar = tileString.charAt(i);
            if (theChar == '*') {
                theChar = wordList.getRandomLetter();
            } else {
                // When several characters are fixed, the last fixed tile wins; if all are '*', the
                // onboarding fields keep their earlier values.
                onboardingX = l.getHomeX();
                onboardingY = l.getHomeY();
                onboardingTile = l;
            }
            l.setLetter(theChar);
            i++;
        }
    }

    public float getOnboardingX() {
        return onboardingX;
    }

    public float getOnboardingY() {
        return onboardingY;
    }

    public LetterTile getOnboardingTile() {
        return onboardingTile;
    }

    public boolean areTilesDoneMoving() {
        int doneCount = 0;
        for (LetterTile l: letters) {
            if (! l.isTileMoving()) {
                doneCount++;
            }
        }
        // Only exactly four resting tiles count as done, so this check depends on the list holding
        // four.
        if (doneCount == 4) {
            return true;
        } else return false;
    }

    public void setShake(String l) {
        for (LetterTile letter: letters) {
            // Only the first tile with a matching letter shakes and is remembered for stopShake;
            // shakingLetter is not cleared afterwards.
            if (letter.getLetter().equals(l)) {
                letter.setShake();
                shakingLetter = letter;
                break;
            }
        }
    }

    public void stopShake() {
        if (shakingLetter != null) {
            shakingLetter.stopShake();
        }
    }

    /**
     * Works like the no-argument version but skips dragTile, compared with equals.
     */
    public LetterTile getTileInsideCircle(LetterTile dragTile) {
        for (LetterTile l: letters) {
            if (isInsideCircle(l.getX(), l.getY()) && !l.equals(dragTile) && !l.isTileMoving()) {
                return l;
            }
        }
        return null;
    }

    public void setRed(String l, TextureRegion redTexture) {
        for (LetterTile letter: letters) {
            if (letter.getLetter().equals(l)) {
                letter.setRegion(redTexture);
                break;
            }
        }
    }

    public void bumpAllTiles() {
        for (LetterTile letter: letters) {
            letter.bumpTile();
        }
    }

    public String getLetterLockedInsideCircle() {
        for (LetterTile l: letters) {
            // Uses the tile's own locked-inside flag rather than its position.
            if (l.isTileLockedInside()) {
                return l.getLetter();
            }
        }
        return "";
    }

    public void drawCircle(Batch batch) {
        for (LetterTile l: letters) {
            l.drawCircle(batch);
        }
    }
}
