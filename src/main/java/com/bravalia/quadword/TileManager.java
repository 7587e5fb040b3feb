/*
 * Manages the four colored quadrants of letter tiles, keyed by QuadColor, and lays out the central
 * circle where one tile from each quadrant spells a word. Touch input comes in through touch or
 * touchOnboardinTile, which pick and move the shared dragTile. touchEnd then drops that tile on
 * the wildcard button, sends it home, or puts it in the nearest free dotted slot. A word is loaded
 * with scrambleInThisWord or scrambleInsideTilesWithTheseLetters, which fill winningTilesOnBoard
 * and winningWord; shaking, reddening and the missed-word text read these, so one of those calls
 * must run first. Most other methods pass a call on to every quad.
 */
package com.bravalia.quadword;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.bravalia.quadword.quads.Quad;
import com.bravalia.quadword.quads.QuadBlue;
import com.bravalia.quadword.quads.QuadGreen;
import com.bravalia.quadword.quads.QuadRed;
import com.bravalia.quadword.quads.QuadYellow;
import com.bravalia.quadword.units.Mm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TileManager {

    private float centerX = 0;             // circle center
    private float centerY = 0;
    private LetterTile dragTile = null;
    private Quad quadOfDragTile = null;

    /**
     * Almost every method walks values(). HashMap order is not insertion order, so strings built
     * letter by letter follow this map's own order, which stays the same while the map is
     * unchanged.
     */
    private Map<QuadColor, Quad> quadrants = new HashMap<>(4);

    /**
     * Left edges of the four dotted circles and of the four tile slots in the circle row; the
     * constructor fills them once.
     */
    private float[] dottedCircleX = { 0, 0, 0, 0 };
    private float[] spriteSlotX = { 0, 0, 0, 0 };

    private float halfSpriteSize;
    private TextureAtlas.AtlasRegion redTexture;
    private int screenWidth;
    private TextureRegion grayTexture;
    private TextureRegion dottedCircle;
    private float dottedCircleSpacing;
    private float firstSpriteX;
    private float firstDottedCircleX;
    private float dottedCircleSize;
    private float spriteSlotY;
    private float dottedCircleY;
    private Rectangle wildcardButtonRectangle;
    private KeyboardEventListener listener;

    private Map<QuadColor, String> winningTilesOnBoard;
    private String winningWord;

    private BitmapFont smallFont;
    private GlyphLayout bounds;
    private float textX;
    private float textY;
    private float textY2;
    private float textY3;

    private Sound clunkSound;

    private final QuadWordGame game;

    public TileManager(QuadWordGame game, int screenWidth, int screenHeight, WordListManager wordList, Rectangle wildcardButtonRectangle, KeyboardEventListener listener) {

        centerX = screenWidth / 2f;
        centerY = screenHeight / 2f;

        // Tile edge length in pixels; half of it turns a touch point or a tile corner into a tile
        // centre.
        float size = new Mm(12.5f).toPixels(screenWidth);
        halfSpriteSize = size / 2f;

        TextureRegion blueTile;
        TextureRegion yellowTile;
        TextureRegion greenTile;

        blueTile = game.manager.get("data/images.atlas", TextureAtlas.class).findRegion("blue_tile");
        quadrants.put(QuadColor.BLUE, new QuadBlue(game, blueTile, size, screenWidth, screenHeight, wordList));

        yellowTile = game.manager.get("data/images.atlas", TextureAtlas.class).findRegion("yellow_tile");
        quadrants.put(QuadColor.YELLOW, new QuadYellow(game, yellowTile, size, screenWidth, screenHeight, wordList));

        greenTile = game.manager.get("data/images.atlas", TextureAtlas.class).findRegion("green_tile");
        quadrants.put(QuadColor.GREEN, new QuadGreen(game, greenTile, size, screenWidth, screenHeight, wordList));

        redTexture = game.manager.get("data/images.atlas", TextureAtlas.class).findRegion("red_tile");
        quadrants.put(QuadColor.RED, new QuadRed(game, redTexture, size, screenWidth, screenHeight, wordList));

        this.screenWidth = screenWidth;

        grayTexture = game.manager.get("data/images.atlas", TextureAtlas.class).findRegion("gray_tile");

        dottedCircle = game.manager.get("data/images.atlas", TextureAtlas.class).findRegion("dotted_circle");

        dottedCircleSpacing = new Mm(11.25f).toPixels(screenWidth);

        // Four slots spaced dottedCircleSpacing apart, starting two spacings left of centre, form
        // a row symmetric about the screen centre. With spacing 100 and width 1000, the slot left
        // edges are 300, 400, 500 and 600.
        firstSpriteX = screenWidth / 2f - 2 * dottedCircleSpacing;
        // This is scaled rather than offset, so 300 becomes 303, and the later circles follow one
        // spacing apart at 403, 503 and 603.
        firstDottedCircleX = firstSpriteX * 1.01f;
        dottedCircleSize = dottedCircleSpacing * .95f;

        // Centres a row of height dottedCircleSpacing vertically on the screen.
        spriteSlotY = screenHeight / 2f - dottedCircleSpacing / 2f;
        dottedCircleY = spriteSlotY * 1.01f;
        float x = firstDottedCircleX;
        float x2 = firstSpriteX;

        for(int i=0; i < 4; i++) {
            dottedCircleX[i] = x;
            spriteSlotX[i] = x2;
            x += dottedCircleSpacing;
            x2 += dottedCircleSpacing;
        }

        this.wildcardButtonRectangle = wildcardButtonRectangle;
        this.listener = listener;

        smallFont = game.manager.get("data/roboto-bold-34.fnt", BitmapFont.class);
        // The scale tracks screen width, e.g. 1.1 at 1000 pixels. The asset manager hands out one
        // shared font instance, so this scale also applies wherever else that font is drawn.
        smallFont.getData().setScale(screenWidth * .0011f);
        smallFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Measured once from the first line; all three lines of drawMissedWord start at the x
        // derived from it.
        bounds = new GlyphLayout(smallFont, "You missed");

        float fontHeight = bounds.height;

        float margin = 10;
        textX = screenWidth - bounds.width - margin;
        textY = screenHeight - screenWidth * .0125f;

        // Each following line drops by the font height plus a gap of 1/80 of the screen width.
        textY2 = textY - fontHeight - screenWidth / 80f;
        textY3 = textY2 - fontHeight - screenWidth / 80f;

        clunkSound = game.manager.get("data/clunk.mp3", Sound.class);

        this.game = game;
    }

    public void draw(Batch batch, boolean isTimesUp) {
        // Once time is up, the missed-word text takes the place of the dotted circles.
        if(isTimesUp)
            drawMissedWord(batch);
        else
            drawDottedCircles(batch);

        // Every quad's circle is drawn before any tile, so no circle covers another quad's tile.
        for(Quad q: quadrants.values()) {
            q.drawCircle(batch);
        }
        for(Quad q: quadrants.values()) {
            q.draw(batch);
        }
    }


    private void drawMissedWord(Batch batch) {
        smallFont.draw(batch,"You missed", textX, textY);
        smallFont.draw(batch,"the word", textX, textY2);
        smallFont.draw(batch,winningWord + "!", textX, textY3);
    }

    public void drawDottedCircles(Batch batch) {
        for(int i =0; i < 4; i++) {
            batch.draw(dottedCircle, dottedCircleX[i], dottedCircleY, dottedCircleSize, dottedCircleSize);
        }
    }

    public void startTileShake() {
        for(Quad q: quadrants.values()) {
            // Needs winningTilesOnBoard from a scramble call; before that the map is null and get
            // throws NullPointerException.
            q.setShake(winningTilesOnBoard.get(q.getMyColor()));
        }
    }

    public void turnWinnningTilesRed() {
        for(Quad q: quadrants.values()) {
            // Gives each quad its winning letter and the red region loaded in the constructor.
            q.setRed(winningTilesOnBoard.get(q.getMyColor()), redTexture);
        }
    }

    public void stopTileShake() {
        for(Quad q: quadrants.values()) {
            q.stopShake();
        }
    }

    public boolean isCircleFullOfTiles() {
        boolean result = true;
        for(Quad quad: quadrants.values()) {
            // Stops at the first quad that reports no tile inside; a true result needs all four.
            if(!quad.isOneTileInsideCircle(null)) {
                result = false;
                break;
            }
        }
        return result;
    }


    public boolean touch(float x, float y, boolean isDrag) {
        boolean isTouchingTile = false;
        if (!isDrag) {
            for(Quad q: quadrants.values()) {
                // A press scans quads in map order and keeps the first tile under the point. Every
                // miss overwrites dragTile, so a press on empty space leaves it null while
                // quadOfDragTile keeps its old value.
                dragTile = q.getTileContaining(x, y);
                if(dragTile != null) {
                    quadOfDragTile = q;
                    isTouchingTile = true;
                    break;
                }
            }
        } else {
            // Drag events assume an earlier press returned true; offsetting by half a tile puts
            // the tile centre under the touch point.
            dragTile.setPosition(x - halfSpriteSize, y - halfSpriteSize);
            isTouchingTile = true;
        }
        return isTouchingTile;
    }

    /**
     * Takes a tile's lower-left corner and measures from the tile centre to the screen centre. The
     * test passes only strictly under 0.175 of the screen width, e.g. 175 pixels at width 1000.
     */
    private boolean isInsideCircle(float x, float y) {
        float tileCenterX = x + halfSpriteSize;
        float tileCenterY = y + halfSpriteSize;

        float distance = (float) Math.sqrt((tileCenterX-centerX)*(tileCenterX-centerX) +
                (tileCenterY-centerY)*(tileCenterY-centerY));
        return distance < screenWidth * .175f;
    }

    public void dispose() {

    }


    /**
     * One letter per quad in map order, which lines up with createWinningWordFromMap because it
     * walks the same order.
     */
    public String getLettersInsideCircle() {
        StringBuilder sb = new StringBuilder();
        for(Quad q: quadrants.values()) {
            sb.append(q.getLetterInsideCircle());
        }
        return sb.toString();
    }

    public String getLettersLockedInsideCircle() {
        StringBuilder sb = new StringBuilder();
        for(Quad q: quadrants.values()) {
            sb.append(q.getLetterLockedInsideCircle());
        }
        return sb.toString();
    }

    public void touchEnd() {
        // A drop on the wildcard button takes priority over every circle test; the listener
        // decides what happens to the tile next.
        if(Intersector.overlaps(dragTile.getBoundingRectangle(), wildcardButtonRectangle)) {
            listener.wildcardDragTileDrop();
        } else {
            if (!isInsideCircle(dragTile.getX(), dragTile.getY())) {
                dragTile.goHome();
            } else {
                // If the tile's own quad already holds a tile inside, that tile goes home and is
                // passed on, so its slot counts as free for dragTile.
                if (quadOfDragTile.isOneTileInsideCircle(dragTile)) {
                    LetterTile otherTile = quadOfDragTile.getTileInsideCircle(dragTile);
                    if (otherTile != null) {
                        otherTile.goHome();
                    }
                    popDragTileToDottedCircle(otherTile);
                } else {
                    popDragTileToDottedCircle(null);
                }
            }
        }
    }

    public void sendDragTileHome() {
        dragTile.goHome();
    }

    /**
     * Finds a slot for dragTile. It first marks the slots held by other tiles in the circle, then
     * picks the free dotted circle nearest dragTile's lower-left corner.
     */
    private void popDragTileToDottedCircle(LetterTile otherTile) {

        boolean[] used = {false, false, false, false};

        // Find used spots
        for(Quad q: quadrants.values()) {
            LetterTile lt = q.getTileInsideCircle();
            if(lt != null && !lt.equals(dragTile) && !lt.equals(otherTile)) {
                float x = lt.getX();
                float insideX = lt.getInsideX();

                for(int i = 0; i < 4; i++) {
                    // A tile holds a slot when its x equals the slot edge, or, while it is moving
                    // in, when its target x does; both use exact float equality against
                    // spriteSlotX.
                    if (x == spriteSlotX[i] || (lt.isTileMovingInside() && insideX == spriteSlotX[i])) {
                        used[i] = true;
                    }
                }
            }
        }

        int optimalSlot = -1;
        // Starts above any on-screen distance, so the first free slot always wins its comparison.
        float howFarAway = screenWidth * 10;
        float x2 = dragTile.getX();
        float y2 = dragTile.getY();
        float y = dottedCircleY;

        // Example: a tile at x 410 on the circle row, with slots 0 and 1 used. Slot 2 at 503 is 93
        // away and slot 3 at 603 is 193 away, so slot 2 is chosen.
        for(int i = 0; i < 4; i++) {
            if(!used[i]) {
                float x = dottedCircleX[i];
                float distance = (float) Math.sqrt((x-x2)*(x-x2) +
                        (y-y2)*(y-y2));
                if(distance < howFarAway) {
                    optimalSlot = i;
                    howFarAway = distance;
                }
            }
        }

        // When all four slots are marked used, the tile stays where it was dropped; the clunk
        // still plays.
        if(optimalSlot >=0) {
            dragTile.setInsidePosition(spriteSlotX[optimalSlot], spriteSlotY);
            dragTile.goInside();
        }

        if(game.areSoundsEnabled) clunkSound.play();
    }

    public void scrambleInThisWord(String randomWord) {

        winningTilesOnBoard = new HashMap<>();

        boolean[] isQuadUsed = {false, false, false, false};
        Iterator<Quad> quadIterator = quadrants.values().iterator();
        // randomWord must have at least four characters, or charAt throws. The i-th letter goes to
        // the i-th quad in map order, e.g. NEST gives the first iterated quad N.
        for(int i = 0; i< 4; i++) {
            int index = (int) Math.floor(Math.random() * 4);
            while(isQuadUsed[index]) {
                index = (int) Math.floor(Math.random() * 4);
            }
            Quad currentQuad = quadIterator.next();
            char currentLetter = randomWord.charAt(i);
            currentQuad.scrambleInThisLetter(currentLetter);
            // Stored as one-letter strings per color; startTileShake and turnWinnningTilesRed look
            // them up by color.
            winningTilesOnBoard.put(currentQuad.getMyColor(), String.valueOf(currentLetter));
            isQuadUsed[index] = true;
        }

        winningWord = randomWord;
    }

    public void sendAllTilesHome() {
        for(Quad q: quadrants.values()) {
            q.sendAllTilesHome();
        }
    }

    public void setAllTilesGray() {
        for(Quad q: quadrants.values()) {
            // Tiles snap home without animation before being grayed.
            q.sendAllTilesHomeImmediately();
            q.setAllTilesGray(grayTexture);
        }
    }

    public void getAllNewTiles() {
        for(Quad q: quadrants.values()) {
            q.getAllNewTiles();
        }
    }

    public Map<QuadColor, String> getLettersOutsideCircle() {
        Map<QuadColor, String> map = new HashMap<>();
        for(Map.Entry<QuadColor, Quad> entry: quadrants.entrySet()) {
            map.put(entry.getKey(), entry.getValue().getLettersOutsideCircle());
        }
        return map;
    }

    public void scrambleInsideTilesWithTheseLetters(Map<QuadColor, String> newInsideLetterMap,  Map<QuadColor, String> map) {
        if(newInsideLetterMap != null) { // null: nothing to do

            for(Map.Entry<QuadColor, String> entry: newInsideLetterMap.entrySet()) {
                // Only the first character of each value is used; a key absent from quadrants
                // gives null and a NullPointerException.
                quadrants.get(entry.getKey()).replaceLetterInside(entry.getValue().charAt(0));
            }

            // Keeps the caller's map itself rather than a copy, so later changes to it show up in
            // lookups and winningWord rebuilds.
            winningTilesOnBoard = map;

            createWinningWordFromMap();
        }
    }

    public void createWinningWordFromMap() {
        StringBuilder sb = new StringBuilder();
        for(Quad q: quadrants.values()) {
            // A color missing from the map appends the text null, because StringBuilder renders a
            // null String that way.
            sb.append(winningTilesOnBoard.get(q.getMyColor()));
        }
        winningWord = sb.toString();
    }

    public List<LetterTile> getTilesInsideCircle() {
        List<LetterTile> tiles = new ArrayList<>();
        for(Quad q: quadrants.values()) {
            // One entry per quad in map order; an entry may be null where a quad returns no tile.
            tiles.add(q.getTileInsideCircle());
        }
        return tiles;
    }

    public void sendAllTilesHomeImmediately() {
        for(Quad q: quadrants.values()) {
            q.sendAllTilesHomeImmediately();
        }
    }

    public void scrambleInOnboardingTiles() {
        Map<QuadColor, String> onboardingLetters = new HashMap<>();
        // Each pattern puts one letter at a fixed position among four. Letters are fed per color,
        // so the map's iteration order does not matter here.
        onboardingLetters.put(QuadColor.BLUE, "**N*");
        onboardingLetters.put(QuadColor.YELLOW, "*E**");
        onboardingLetters.put(QuadColor.GREEN, "***S");
        onboardingLetters.put(QuadColor.RED, "*T**");
        for(Map.Entry<QuadColor, String> entry: onboardingLetters.entrySet()) {
            quadrants.get(entry.getKey()).scrambleInOnboardingTiles(entry.getValue());
        }
    }

    public float getOnboardingX(QuadColor quadColor) {
        return quadrants.get(quadColor).getOnboardingX();
    }

    public float getOnboardingY(QuadColor quadColor) {
        return quadrants.get(quadColor).getOnboardingY();
    }

    public LetterTile getOnboardingTile(QuadColor quadColor) {
        return quadrants.get(quadColor).getOnboardingTile();
    }

    public boolean touchOnboardinTile(float x, float y, boolean isDrag, QuadColor quadColor) {
        boolean isTouchingTile = false;
        if (!isDrag) {
            LetterTile onboardingTile = quadrants.get(quadColor).getOnboardingTile();
            if(onboardingTile.getBoundingRectangle().contains(x, y)) {
                dragTile = onboardingTile;
                quadOfDragTile = quadrants.get(quadColor);
                isTouchingTile = true;
            }
        } else {
            dragTile.setPosition(x - halfSpriteSize, y - halfSpriteSize);
            isTouchingTile = true;
        }
        return isTouchingTile;
    }

    /**
     * The caller supplies the target centre and radius in pixels. The test is strict, so a tile
     * centre exactly radius away counts as outside.
     */
    public boolean isOnboardingTileInsideCircle(int x, int y, int radius, QuadColor quadColor) {
        LetterTile onboardingTile = quadrants.get(quadColor).getOnboardingTile();

        float tileCenterX = onboardingTile.getX() + halfSpriteSize;
        float tileCenterY = onboardingTile.getY() + halfSpriteSize;

        float distance = (float) Math.sqrt((x-tileCenterX)*(x-tileCenterX) +
                (y-tileCenterY)*(y-tileCenterY));
        return distance < radius;
    }

    public boolean areTilesDoneMoving() {
        int count = 0;
        for(Quad q: quadrants.values()) {
            if(q.areTilesDoneMoving()) {
                count++;
            }
        }
        // True only when all four quads report done; this relies on the map holding exactly four
        // entries.
        return count == 4;
    }

    public void changeTileToThisLetter(String key) {
        // Uses only the first character of key. An empty key throws
        // StringIndexOutOfBoundsException, and dragTile must already be set.
        dragTile.setLetter(key.charAt(0));
    }

    public void bumbAllTiles() {
        for(Quad q: quadrants.values()) {
            q.bumpAllTiles();
        }
    }

    public float[] getDottedCircleX() {
        // Returns the internal array, so a caller writing to it changes where circles are drawn
        // and which slot a dropped tile picks.
        return dottedCircleX;
    }

    public float getDottedCircleY() {
        // Unlike the field, this returns the vertical centre of the circles, as
        // getDottedCircleX(int) does horizontally.
        return dottedCircleY + dottedCircleSize / 2f;
    }

    public float getDottedCircleSize() {
        return dottedCircleSize;
    }

    public float getDottedCircleX(int i) {
        return dottedCircleX[i] + dottedCircleSize / 2f;
    }

    public LetterTile getDragTile() { return dragTile; }
}
