/*
 * Runs the round countdown as a pie wedge. levelFactor is degrees per second, and the round ends
 * when time times levelFactor reaches 360. setupTimer must run before draw, because it creates the
 * renderer and loads the sounds and font. Each frame, draw advances time unless paused, fires
 * timesUpEvent once on expiry, then paints the disc, which turns red in the last quarter.
 */
package com.bravalia.quadword;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class Timer {

    private static final int TIME_FACTOR = 3;
    private static final Color TIMER_FILL_COLOR = Color.valueOf("00b4ffff");
    private static final Color TIMER_GRAY_COLOR = Color.valueOf("9e9e9eff");

    private float time = 0;
    private float radius;
    private float center;       // tuck away for ease of ref
    private BitmapFont font;
    private float fontY;
    private QuadWordGame game;
    private float levelFactor;
    private boolean isTimesUpAlreadyHappened = false;
    private boolean isColoringRedAlreadyHappened = false;

    // will be set in the setup phase
    private Sound timesUpSound;
    private Sound timesAlmostUpSound;
    private ShapeRenderer shapes;
    private OrthographicCamera camera;
    private LevelManager levelManager;
    private TimerEventListener mainScreen;

    private boolean isTimerPaused;

    // called at the setup phase(after the constructor)
    public void setupTimer(QuadWordGame game, TimerEventListener main, int screenWidth, int screenHeight) {

        mainScreen = main;
        this.game = game;

        // Calling setup again disposes the previous renderer first.
        if (shapes != null) shapes.dispose();
        shapes = new ShapeRenderer();
        camera = main.getCamera();
        shapes.setProjectionMatrix(camera.combined);
        levelManager = main.getLevelManager();

        radius = screenWidth * .06f;
        center = screenWidth * .108f;


        timesUpSound = game.manager.get("data/power_down.ogg", Sound.class);
        timesAlmostUpSound = game.manager.get("data/battery_red.ogg", Sound.class);

        font = game.manager.get("data/roboto-bold-brown-34.fnt", BitmapFont.class);
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);


        font.getData().setScale(screenWidth * .0011f);

        GlyphLayout bounds = new GlyphLayout(font, "5:00");

        // libGDX draws text downward from the given y, so adding half the text height centres the
        // digits on the disc.
        fontY = center + bounds.height / 2f;

        // Four degrees per second until updateLevel runs, which makes a 90-second round.
        levelFactor = TIME_FACTOR + 1;
    }

    public void resetTimer() {
        time = 0;
        isTimesUpAlreadyHappened = false;
        isColoringRedAlreadyHappened = false;
    }

    public void pauseTimer() {
        isTimerPaused = true;
    }

    public void resumeTimer() {
        isTimerPaused = false;
    }

    public void updateLevel() {

        // Level 1 gives 4 (90 s) and level 5 gives 6 (60 s); from level 17 on, the cap of 12 gives
        // 30 s.
        levelFactor = (TIME_FACTOR + (levelManager.getLevel()+1) / 2f);

        if(levelFactor > 12) levelFactor = 12;
    }

    public void draw(float deltaTime, boolean timesUp) {
        if(!isTimerPaused) {

            if (isTimerExpired()) {
                // Once expired, time stops growing, so the event cannot repeat until resetTimer or
                // timeBoost brings time back under the limit.
                if (!isTimesUpAlreadyHappened) {
                    isTimesUpAlreadyHappened = true;
                    if(game.areSoundsEnabled) timesUpSound.play();
                    mainScreen.timesUpEvent();
                }
            } else {
                isTimesUpAlreadyHappened = false;
                time += deltaTime;
            }
        }
        // The disc is drawn even while paused, frozen at the current arc.
        drawCircle(timesUp);
    }

    private boolean isTimerExpired() {
        return time * levelFactor >= 360;
    }

    private int getTimetoGo() {
        // Adding 0.495 before rounding makes most fractions round up: at factor 4 and time 10.2,
        // 79.8 s remain and 80 is shown.
        return Math.round(0.495f + (360 - time * levelFactor) / levelFactor);
    }

    public void drawCircle(boolean timesUp) {

        float arcTime = time * levelFactor;
        shapes.begin(ShapeRenderer.ShapeType.Filled);

        // Red starts at 270 degrees, the last quarter, which is the last 22.5 s at factor 4. The
        // warning sound plays once per entry, and dropping back below 270 rearms it.
        if(arcTime < 270) {
            shapes.setColor(TIMER_FILL_COLOR);
            isColoringRedAlreadyHappened = false;
        } else {
            if(!isColoringRedAlreadyHappened) {
                isColoringRedAlreadyHappened = true;
                if(game.areSoundsEnabled) timesAlmostUpSound.play();
            }
            shapes.setColor(Color.RED);
        }

        shapes.circle(center, center, radius);

        if(timesUp) {
            shapes.setColor(TIMER_GRAY_COLOR);
        } else {
            shapes.setColor(Color.WHITE);
        }

        // The white wedge covers the elapsed part and ends at 12 o'clock.
        float start = 90f - arcTime;
        // The sweep equals arcTime, so the wedge runs counter-clockwise from 90 - arcTime to 90
        // degrees; at arcTime 90 it spans 3 o'clock to 12 o'clock.
        float sweep = 90f - start;
        shapes.arc(center, center, radius, start, sweep);

        shapes.end();
    }

    public void timeBoost() {
        // Gives back half a revolution's worth of seconds, 45 s at factor 4, and never goes below
        // zero.
        time -= 180f / levelFactor;
        if(time < 0) time = 0;
    }

    public void drawTime(Batch batch) {

        String timeString = String.valueOf(getTimetoGo());
        GlyphLayout bounds = new GlyphLayout(font, timeString);
        float fontX = center - bounds.width / 2f;

        font.draw(batch,timeString, fontX, fontY);
    }

}
