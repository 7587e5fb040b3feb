/*
 * Draws the level badge: a filled circle with the level number, surrounded by six progress dots,
 * all sized as fractions of the screen width. render draws the shapes through a ShapeRenderer of
 * its own, and draw writes the number through the caller's batch. Three counters work apart from
 * each other. incrementRound counts rounds and reports when six are done. incrementProgress adds
 * one filled dot. incrementLevel raises the level and clears the dots. Callers must keep these
 * counters in step, since none of these methods updates the others.
 */
package com.bravalia.quadword;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class LevelManager {
	
	private static final int ROUNDS_PER_LEVEL = 6;
	/**
	 * Hex colors in RRGGBBAA form, all fully opaque.
	 */
	private static final Color LEVEL_FILL_COLOR = Color.valueOf("00b4ffff");
	private static final Color LEVEL_EDGE_COLOR = Color.valueOf("504416ff");
	private static final Color LEVEL_GRAY_COLOR = Color.valueOf("9e9e9eff");
	
	private int progress = 1;
	private int level = 1;
	/**
	 * The number of filled dots is drawProgress - 1, so 1 means none filled.
	 */
	private int drawProgress = 1;
	
	private int screenWidth;
	
	private float centerY;
	private float centerX;

	private float ballRadius;
	private float ballPlacement;
	private float fontX;
	private float fontY;
	
	private float radius;
	
	private ShapeRenderer shapes;
	
	private String levelString;
	
	private BitmapFont font;
	
	public LevelManager(QuadWordGame game, OrthographicCamera camera, int screenWidth, int screenHeight) {

		this.screenWidth = screenWidth;
		
		shapes = new ShapeRenderer();
		shapes.setProjectionMatrix(camera.combined);
		font = game.manager.get("data/roboto-bold-white-32-level.fnt", BitmapFont.class);
		font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		font.getData().setScale(screenWidth * 0.0014f);
		
		// The badge center is placed from the width alone, for both X and Y.
		centerY = screenWidth * 0.107f;
		centerX = screenWidth - (screenWidth * 0.10875f);
		radius = screenWidth * 0.06f;
		ballRadius = screenWidth * 0.013f;
		ballPlacement = screenWidth * 0.0385f;
		
		levelString = "1";
		
		GlyphLayout bounds = new GlyphLayout(font, levelString);
		fontX = centerX - bounds.width / 2;
		fontY = centerY + bounds.height / 2;
	}
	
	public void draw(Batch batch) {
		font.draw(batch, levelString, fontX, fontY);
	}
	
	public void render(boolean timesUp) {
		drawCircle(timesUp);
		drawProgressBalls();
	}
	
	private void drawCircle(boolean timesUp) {
		shapes.begin(ShapeRenderer.ShapeType.Filled);
		// Gray marks the badge once time is up.
		if (timesUp) {
			shapes.setColor(LEVEL_GRAY_COLOR);
		} else {
			shapes.setColor(LEVEL_FILL_COLOR);
		}
		shapes.circle(centerX, centerY, radius);
		shapes.end();
	}
	
	private void drawProgressBalls() {
		shapes.begin(ShapeRenderer.ShapeType.Line);
		shapes.setColor(LEVEL_EDGE_COLOR);
		for(int i = 0; i < ROUNDS_PER_LEVEL; i++) {
			shapes.circle(getCenterBallX(i), getCenterBallY(i), ballRadius);
		}
		shapes.end();
		
		shapes.begin(ShapeRenderer.ShapeType.Filled);
		shapes.setColor(LEVEL_EDGE_COLOR);
		// The fill count has no cap at six. For example, drawProgress 3 fills dots 0 and 1. Past
		// six, the positions repeat, because every 60-degree step wraps at 360.
		for(int i = 0; i < drawProgress - 1; i++) {			
			shapes.circle(getCenterBallX(i), getCenterBallY(i), ballRadius);
		}
		shapes.end();
	}
	
	// degrees to radians: 0.017453292519943295 = PI / 180
	private float getCenterBallX(int i) {
		// Dot i sits at 90 - 60i degrees, on a circle of radius ballPlacement. Dot 0 is straight
		// above the center, and the rest follow clockwise at 60-degree steps.
		return (float) (centerX + (ballPlacement * Math.cos(0.017453292519943295 * (90 - (i * 60)))));
	}
	
	private float getCenterBallY(int i) {
		return (float) (centerY + (ballPlacement * Math.sin(0.017453292519943295 * (90 - (i * 60)))));
	}
	
	public void incrementProgress() {
		drawProgress++;
	}
	
	public int getLevel() {
		return level;
	}
	
	public void incrementLevel() {
		drawProgress = 1;
		level++;
		
		// From level 10 on, the font shrinks from 0.0014 to 0.0012 of the width so that two digits
		// fit. This happens once and stays.
		if (level == 10) {
			font.getData().setScale(screenWidth * 0.0012f);
		}
		
		levelString = String.valueOf(level);
		// The number is re-centered because its width changes with the digits and the scale.
		GlyphLayout bounds = new GlyphLayout(font, levelString);
		fontX = centerX - bounds.width / 2;
		fontY = centerY + bounds.height / 2;
	}
	
	public boolean incrementRound() {
		boolean isNewLevel = false;

		progress++;
		// Starting from 1, the sixth call pushes progress to 7, so it resets and returns true.
		// Advancing level and dots is left to the caller.
		if (progress > ROUNDS_PER_LEVEL) {
			progress = 1;
			isNewLevel = true;
		}
		
		return isNewLevel;
	}

	public void dispose() {
		// Only the ShapeRenderer created here is released. The font belongs to the asset manager.
		shapes.dispose();
	}

}
