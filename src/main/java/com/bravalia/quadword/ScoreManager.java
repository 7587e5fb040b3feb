/*
 * Draws the score panel: score, high score, a combo counter that turns green with a looping flame
 * effect from a combo of 2, and the word of the day with rings pulsing under its letters and a
 * burst of stars. Layout is worked out once in the constructor from the screen width and the
 * height of the word COMBO in the main font. Animations only advance inside draw, so it must run
 * every frame. startWotdStarAnimation computes the letter offsets that startWotdLetterPulsate
 * reads; until it runs those offsets are all 0.
 */
package com.bravalia.quadword;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.bravalia.quadword.units.Mm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ScoreManager {

    private Sprite[] circleRingSprite = {null, null, null, null};

    private ShapeRenderer shapes;
    private BitmapFont font, greenfont, tinyfont, smallfont;
    /**
     * score is the running total; levelScore grows with it but can be zeroed on its own by
     * resetLevelScore.
     */
    private int screenWidth, screenHeight, score, combo, levelScore;
    private float textX, scoreTextY, scoreOffsetX, comboTextY, highScoreValueY, colonJustificationOffsetScore;
    private float oneLetterWidth, oneLetterHeight, highScoreTextY, wotdTextY, wotdLabelY;
    /**
     * Per-letter ring state for the first four letters of the word of the day, indexed by letter
     * position.
     */
    private boolean[] isCircleRingActive = {false, false, false, false};
    private final float fontOriginalScale;
    private float[] totalCircleRingSizeChangingTime = {0f, 0f, 0f, 0f};
    private float initialCircleRingSize;
    private final float halfWotdWidth, wotdHeight;
    private float[] wotdLetterWidth = {0, 0, 0, 0};
    private String wotd;
    private ParticleEffect effect;
    private QuadWordGame game;
    private List<Star> starList = new ArrayList<Star>();
    private float cumulativeTime = 1f, starSize = 0f;
    private boolean isStarFieldActive = false;
    private final static float GROW_SPEED = 8f;
    private final static float STAR_SPEED_RANGE = 80f;
    private final static float STAR_MINSPEED = 40f;
    private final static int NUMBEROFSTARS = 80;
    /**
     * A combo at or above this shows the flames and the green font.
     */
    private final static int FLAME_ON = 2;

    public ScoreManager(QuadWordGame game, OrthographicCamera camera, int screenWidth, int screenHeight) {

        score = 0;
        combo = 1;
        levelScore = 0;
        this.game = game;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        shapes = new ShapeRenderer();
        shapes.setProjectionMatrix(camera.combined);

        font = game.manager.get("data/roboto-condensed-bold-white-34.fnt", BitmapFont.class);
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Font scale follows screen width: at 1080 pixels it is 0.972, and tinyfont's 0.001 factor
        // gives 1.08.
        fontOriginalScale = screenWidth * 0.0009f;
        font.getData().setScale(fontOriginalScale);

        greenfont = game.manager.get("data/roboto-condensed-bold-green-34.fnt", BitmapFont.class);
        greenfont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        greenfont.getData().setScale(fontOriginalScale);

        initialCircleRingSize = screenWidth * 0.09f;

        tinyfont = game.manager.get("data/roboto-condensed-white-18.fnt", BitmapFont.class);
        tinyfont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        tinyfont.getData().setScale(screenWidth * 0.001f);
        tinyfont.setColor(Color.WHITE);
        textX = screenWidth * 0.0125f;

        GlyphLayout tb = new GlyphLayout(font, "COMBO");
        GlyphLayout tb2 = new GlyphLayout(font, "W");
        oneLetterWidth = tb2.width;
        oneLetterHeight = tb.height;
        // Left edge of the COMBO column: 8.5 margins plus the width of the word COMBO from the
        // left edge.
        scoreOffsetX = textX * 8.5f + tb.width;

        // y positions
        scoreTextY = screenHeight - (textX);
        // Rows stack down from the top in units of h, the height of COMBO: combo value at 1.5h,
        // high-score label at 3.3h, its value at 4.2h, then the word-of-the-day label 1.7h and its
        // text 2.7h below that value.
        comboTextY = screenHeight - (tb.height * 1.5f);
        highScoreTextY = screenHeight - (tb.height * (1.5f + 1.8f));
        highScoreValueY = screenHeight - (tb.height * (1.5f + 1.8f + 0.9f));
        wotdLabelY = highScoreValueY - (tb.height * (1.5f + 0.2f));
        wotdTextY = highScoreValueY - (tb.height * (1.5f + 0.2f + 1f));

        GlyphLayout tb3 = new GlyphLayout(font, "SCORE");
        colonJustificationOffsetScore = tb.width - tb3.width;

        effect = new ParticleEffect();
        effect.load(Gdx.files.internal("particles/smallflames_2.pfx"), Gdx.files.internal("particles"));

        Texture circleRingTexture = game.manager.get("data/circle_ring.png", Texture.class);
        circleRingTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        for (int i = 0; i < 4; i++) {
            circleRingSprite[i] = new Sprite(circleRingTexture);
        }

        wotd = game.getWotd();
        GlyphLayout tb4 = new GlyphLayout(font, wotd);
        // Measured from the word of the day at construction; these are final, so later updates of
        // wotd don't change them, and the star burst spreads over this half width.
        halfWotdWidth = tb4.width / 2f;
        wotdHeight = tb4.height;

        createStars();

    }

    /**
     * Stores the width of the first i letters for i from 1 to 3, so wotdLetterWidth[i] is where
     * letter i starts relative to textX; STAR gives 0, width(S), width(ST), width(STA). The word
     * needs at least three letters.
     */
    private void calculateWotdWidths() {

        wotd = game.getWotd();

        GlyphLayout tb4;
        for (int i = 1; i < 4; i++) {
            tb4 = new GlyphLayout(font, wotd.substring(0, i));
            wotdLetterWidth[i] = tb4.width;
        }

    }

    public void draw(Batch batch, int highScore, float delta, boolean isGameOver) {

        // Combo score
        String comboScore = String.valueOf(combo) + "x";
        GlyphLayout tb = new GlyphLayout(font, comboScore);

        // The effect restarts whenever it finishes, so the flames loop; it is drawn before being
        // moved and updated, so each frame shows the state from the previous update.
        if (combo < FLAME_ON || isGameOver) {
            font.draw(batch, comboScore, scoreOffsetX, comboTextY);
        } else {
            if (effect.isComplete()) {
                effect.start();
            }
            effect.draw(batch);
            effect.setPosition(scoreOffsetX + tb.width / 2f, comboTextY - tb.height / 2f );
            effect.update(delta);
            greenfont.draw(batch, comboScore, scoreOffsetX, comboTextY);
        }

        tinyfont.draw(batch, "SCORE", textX, scoreTextY);
        tinyfont.draw(batch, "COMBO", scoreOffsetX, scoreTextY);
        font.draw(batch, String.valueOf(score), textX, comboTextY);

        tinyfont.draw(batch, "HIGH SCORE", textX, highScoreTextY);
        font.draw(batch, String.valueOf(highScore), textX, highScoreValueY);

        moveStars(batch);

        // Draw the word of the day if there is one
        if (!wotd.equals("")) {

            tinyfont.draw(batch, "WORD OF THE DAY", textX, wotdLabelY);
            font.draw(batch, wotd, textX, wotdTextY);
            growCircleRings(batch);

        }

    }

    /**
     * All 80 stars share the star10 region from images.atlas and are created once, then reused for
     * every burst.
     */
    private void createStars() {
        starSize = new Mm(3f).toPixels(screenWidth);
        for (int i = 0; i < NUMBEROFSTARS; i++) {
            TextureAtlas textureAtlas = game.manager.get("data/images.atlas", TextureAtlas.class);
            TextureRegion texture = textureAtlas.findRegion("star10");
            Star star = new Star(texture);
            star.setSize(starSize, starSize);
            starList.add(star);
        }
    }

    /**
     * Draws only stars still moving along their path and turns the field off once none are, which
     * lets the next startWotdStarAnimation begin.
     */
    private void moveStars(Batch batch) {
        if (isStarFieldActive) {
            int countMoving = 0;
            Iterator<Star> iterator = starList.iterator();
            while (iterator.hasNext()) {
                Star star = iterator.next();
                if (star.isTileMovingCircular()) {
                    star.draw(batch);
                    countMoving++;
                }
            }
            if (countMoving == 0) {
                isStarFieldActive = false;
            }
        }
    }

    /**
     * The ring is twice as wide as it is tall and centered horizontally on the left edge of letter
     * i (0 to 3); its origin is centered so it grows from the middle. A ring already running is
     * left to finish rather than restarted.
     */
    public void startWotdLetterPulsate(int i) {
        if (!isCircleRingActive[i]) {
            circleRingSprite[i].setSize(initialCircleRingSize * 2f, initialCircleRingSize);
            circleRingSprite[i].setPosition(textX + wotdLetterWidth[i] - initialCircleRingSize, wotdTextY - initialCircleRingSize / 1.1f + oneLetterHeight);
            circleRingSprite[i].setOriginCenter();
            totalCircleRingSizeChangingTime[i] = 0f;
            isCircleRingActive[i] = true;
        }
    }

    private void growCircleRings(Batch batch) {

        float delta, scale;
        for (int i = 0; i < 4; i++) {

            if (isCircleRingActive[i]) {
                // Frame seconds times 10 against GROW_SPEED 8 means a ring grows from scale 0 to
                // full over 0.8 s, then is reset to scale 1 and stops without being drawn that
                // frame.
                delta = Gdx.graphics.getDeltaTime() * 10f;

                totalCircleRingSizeChangingTime[i] += delta;
                if (totalCircleRingSizeChangingTime[i] > GROW_SPEED) {
                    circleRingSprite[i].setScale(1f, 1f);
                    totalCircleRingSizeChangingTime[i] = 0;
                    isCircleRingActive[i] = false;
                } else {
                    scale = totalCircleRingSizeChangingTime[i] / GROW_SPEED;
                    circleRingSprite[i].setScale(scale);
                    circleRingSprite[i].draw(batch);
                }
            }

        }


    }

    /**
     * Adds to both totals, so levelScore holds the score since the last resetLevelScore.
     */
    public void addToScore(int scoreToAdd) {
        levelScore += scoreToAdd;
        score += scoreToAdd;
    }

    public void resume() {
        if (combo >= FLAME_ON) {
            effect.start();
        }

    }

    public void incrementCombo() {
        combo++;
        if (combo >= FLAME_ON) {
            effect.start();
        }
    }

    /**
     * Back to 1, below FLAME_ON, so draw falls back to the white font without flames.
     */
    public void resetCombo() {
        combo = 1;
        effect.reset();
    }

    public int getCombo() {
        return combo;
    }

    public int getScore() {
        return score;
    }

    public int getLevelScore() {
        return levelScore;
    }

    public void resetLevelScore() {
        levelScore = 0;
    }

    /**
     * Frees only the renderer and particle effect created here; the fonts and textures come from
     * game.manager.
     */
    public void dispose() {
        shapes.dispose();
        effect.dispose();
    }

    /**
     * Letter offsets are recomputed on every call, but a new burst starts only after the previous
     * one has ended.
     */
    public void startWotdStarAnimation() {

        calculateWotdWidths();
        if (!isStarFieldActive) {

            Random rand = new Random();

            Iterator<Star> iterator = starList.iterator();

            float y, x, width, direction, wotdStarSize;

            // Stars start just below the word-of-the-day label and head for the top edge (home y
            // is screenHeight), each from a random x within half the word's width either side of
            // textX, shifted right by 1.5 star sizes.
            y = wotdLabelY - wotdHeight - starSize;
            while (iterator.hasNext()) {
                Star star = iterator.next();
                width = rand.nextFloat() * halfWotdWidth;
                direction = rand.nextInt(2) == 0 ? 1 : -1;
                x = textX + width * direction + starSize * 1.5f;
                // The angle is 60 to 119 or 240 to 299 degrees, each band half the time, then
                // converted to radians by multiplying by 2π/360.
                float angle = rand.nextInt(60) + (Math.round(rand.nextInt(2))==0?60:240);
                star.setAngle((float)(angle * Math.PI * 2 / 360));
                star.setCenterPosition(x, y);
                star.setRadius(wotdHeight / 2f);
                star.setInitialRadius(starSize / 2f);
                star.setPosition(x, y);
                star.setHomePosition(x, screenHeight);
                // Speed ranges from 40 to 120.
                star.setSpeed(STAR_MINSPEED + rand.nextFloat() * STAR_SPEED_RANGE);
                star.goHomeCircular(true);
            }

            isStarFieldActive = true;

        }

    }

}
