/*
 * Runs a first-play tutorial in which the player drags one tile per quadrant colour into a row of
 * four slots across the screen centre. A full-screen 40% black overlay texture has a transparent
 * circle punched in it. The circle sits first around the current quadrant's onboarding tile, then
 * around that quadrant's slot once the tile is touched. Each draw also glides a pointing-hand
 * sprite from the tile toward the slot, pauses, and repeats. Callers report touches through
 * checkTile and test placement through checkTileInsideCircle. When the tile reaches its slot,
 * currentQuadrant and currentIndex advance together through RED, YELLOW, BLUE, GREEN, and after
 * GREEN the tutorial switches itself off.
 */
package com.bravalia.quadword;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Blending;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.bravalia.quadword.units.Mm;

public class OnboardingManager {
	private boolean isOnboardingActivated = false;
	private float homeX;
	private float homeY;
	private Sprite pointyHandDownSprite;
	/**
	 * Slot x positions, indexed by currentIndex: 0 for RED, 1 for YELLOW, 2 for BLUE, 3 for GREEN.
	 */
	private int centerTileX[] = {0,0,0,0};
	private int centerTileY;
	private int spriteSize;
	private int halfSpriteSize;
	/**
	 * Guard so setupOnboardingOverlayCenter rebuilds the overlay only on the first touch of each
	 * quadrant's tile; setupOnboardingOverlay clears it for the next quadrant.
	 */
	private boolean isAlreadySetup = false;
	private Texture overlayTexture;
	private int screenWidth;
	private int screenHeight;
	private QuadColor currentQuadrant = QuadColor.RED;
	private boolean isInDragToCenterMode = true;
	private int currentIndex = 0;
	private Texture pointyHandDown;
	private QuadWordGame game;
	private static final float WAIT_TIME = 2f;
    private float timeToMove;
    private static final float HOME_SPEED = 2.0f;
    private boolean isTileMoving = false;
	private TileManager tileManager;
	private static final int FRAME_COLS = 2;
	private static final int FRAME_ROWS = 1;
	private Animation<TextureRegion> pointyHandAnimation;
	private float stateTime;
	
	
	public OnboardingManager(QuadWordGame game, OrthographicCamera camera, TileManager tileManager,
			int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.game = game;
		this.tileManager = tileManager;
		
		// The hand is 15 mm and a tile 10 mm wide, converted to pixels for this screen width.
		float handSize = new Mm(15f).toPixels(screenWidth);
		spriteSize = (int)(new Mm(10f).toPixels(screenWidth));
		halfSpriteSize = spriteSize/2;
		
		// Until a setup method runs, the overlay is plain dark with no hole.
		Pixmap pixmap = new Pixmap( screenWidth, screenHeight, Format.RGBA8888);
		pixmap.setColor( 0, 0, 0, 0.4f );
		pixmap.fillRectangle(0, 0, screenWidth, screenHeight );
		
		overlayTexture = new Texture( pixmap );
		// The Texture holds its own copy of the pixels, so the pixmap can be freed at once.
		pixmap.dispose();

		pointyHandDown = game.manager.get("data/pointyHandDown.png", Texture.class);
		pointyHandDownSprite = new Sprite(pointyHandDown);
		pointyHandDownSprite.setSize(handSize, handSize);
		
		centerTileY = screenHeight  / 2;
		// Slots are spriteSize+10 apart and centred on the screen. For example, with width 1000
		// and spriteSize 100 the step is 110, the first x is 500-165=335, and the slots fall at
		// 335, 445, 555 and 665, whose midpoint is 500.
		int x = (int)((screenWidth /2)-((spriteSize+10)* 1.5f));
		
		for (int i = 0; i < 4; i++) {	
			centerTileX[i] = x;
			x+=spriteSize+10;
		}
		
		createPointyHandAnimation();
	}

	private void createPointyHandAnimation() {
		Texture pointyHandSheet = game.manager.get("data/pointy_hand_anim.png", Texture.class);
		
		TextureRegion[][] tmp = TextureRegion.split(pointyHandSheet, pointyHandSheet.getWidth() / FRAME_COLS, pointyHandSheet.getHeight() / FRAME_ROWS);             
        TextureRegion[] pointyHandFrames = new TextureRegion[FRAME_COLS * FRAME_ROWS];
        int index = 0;
        for (int i = 0; i < FRAME_ROWS; i++) {
            for (int j = 0; j < FRAME_COLS; j++) {
                pointyHandFrames[index++] = tmp[i][j];
            }
        }
        // Two frames, 0.5 s each, looped by getKeyFrame(stateTime, true).
        pointyHandAnimation = new Animation<TextureRegion>(0.5f, pointyHandFrames);
        stateTime = 0f;	
	}
	
	public void setupOnboardingOverlay() {
		Pixmap pixmap = new Pixmap( screenWidth, screenHeight, Format.RGBA8888);
		pixmap.setColor( 0, 0, 0, 0.4f );
		pixmap.fillRectangle(0, 0, screenWidth, screenHeight );
		// Blending is turned off so the alpha-0 circle replaces the dark pixels; with SourceOver
		// it would leave them unchanged. The setting is restored to SourceOver
		// right after the fill.
		pixmap.setBlending(Blending.None);
		pixmap.setColor(1, 1, 1, 0);
		
		// Pixmap y grows downward, so the tile's y is flipped against screenHeight. For example,
		// with height 800, tile y 100 and halfSpriteSize 50, the circle centre is at pixmap y 650.
		int x = (int)tileManager.getOnboardingX(currentQuadrant) + halfSpriteSize;
		int y = screenHeight - (int)tileManager.getOnboardingY(currentQuadrant) - halfSpriteSize;
		pixmap.fillCircle(x, y, spriteSize);
		pixmap.setBlending(Blending.SourceOver);
		
		// The old texture is disposed before it is replaced, so its GPU memory is freed.
		overlayTexture.dispose();
		overlayTexture = new Texture( pixmap );
		pixmap.dispose();
		
		isAlreadySetup = false;

		isInDragToCenterMode = true;

		// The hand starts on the tile and moveLinear walks it toward homeX/homeY, just below the
		// slot centre.
		float startX = tileManager.getOnboardingX(currentQuadrant) + halfSpriteSize;
		float startY = tileManager.getOnboardingY(currentQuadrant) - halfSpriteSize;
		pointyHandDownSprite.setPosition(startX, startY);
		isTileMoving = true;
		homeX = centerTileX[currentIndex];
		homeY = centerTileY - halfSpriteSize;
	}
	
	public void setupOnboardingOverlayCenter() {
		// checkTile calls this on every touch, so the guard keeps the texture from being rebuilt
		// each frame of a drag.
		if (!isAlreadySetup) {
			isAlreadySetup = true;
			Pixmap pixmap = new Pixmap( screenWidth, screenHeight, Format.RGBA8888);
			pixmap.setColor( 0, 0, 0, 0.4f );
			pixmap.fillRectangle(0, 0, screenWidth, screenHeight );
			pixmap.setBlending(Blending.None);
			pixmap.setColor(1, 1, 1, 0);
			// centerTileY is half the height, so flipping it for the pixmap would change it by at
			// most one pixel; it is used unflipped.
			pixmap.fillCircle(centerTileX[currentIndex], centerTileY, spriteSize);
			pixmap.setBlending(Blending.SourceOver);
			
			overlayTexture.dispose();
			overlayTexture = new Texture( pixmap );
			pixmap.dispose();
			

			isInDragToCenterMode = true;

			float startX = tileManager.getOnboardingX(currentQuadrant) + halfSpriteSize;
			float startY = tileManager.getOnboardingY(currentQuadrant) - halfSpriteSize;
			pointyHandDownSprite.setPosition(startX, startY);
			isTileMoving = true;
			homeX = centerTileX[currentIndex];
			homeY = centerTileY - halfSpriteSize;
		}
	}
	
	public void setIsOnboardingActivated(boolean activate) {
		this.isOnboardingActivated = activate;
		isInDragToCenterMode = true;
	}

	public boolean getIsOnboardingActivated() {
		return isOnboardingActivated;
	}
	
	/**
	 * Rebuilds the centre-slot overlay if the tile was already touched, clearing the guard so
	 * setupOnboardingOverlayCenter really rebuilds it instead of returning early; else the tile's.
	 */
	public void resume() {
		if (isInDragToCenterMode && isAlreadySetup) {
			isAlreadySetup = false;
			setupOnboardingOverlayCenter();
		} else {
			setupOnboardingOverlay();
		}
	}
	
	public void draw(SpriteBatch batch) {
		if (isOnboardingActivated) {
			
			// begin and end are called here, so the caller's batch must not already be drawing.
			batch.begin();
			batch.draw(overlayTexture, 0, 0);
			drawPointyHandAnimation(batch);
			batch.end();			
		}
	}

	private void drawPointyHandAnimation(SpriteBatch batch) {
		if (isInDragToCenterMode ) {
			moveLinear();
			pointyHandDownSprite.draw(batch);
			
			// Once the hand reaches the slot, it waits WAIT_TIME (2 s) and then jumps back to the
			// tile to repeat. timeToMove is zeroed while the hand is moving, so each pause counts
			// from zero.
			if (!isTileMoving) {
				timeToMove += Gdx.graphics.getDeltaTime();
		        if (timeToMove > WAIT_TIME) {
		        	float startX = tileManager.getOnboardingTile(currentQuadrant).getX() + halfSpriteSize;
		    		float startY = tileManager.getOnboardingTile(currentQuadrant).getY() - halfSpriteSize;
		    		pointyHandDownSprite.setPosition(startX, startY);
					isTileMoving = true;

		        }
			} else {
				timeToMove = 0;
			}
		} else {
			
			// The looping two-frame tap animation is shown beside the tile instead of the drag
			// hint.
			stateTime += Gdx.graphics.getDeltaTime();    
			TextureRegion currentFrame = pointyHandAnimation.getKeyFrame(stateTime, true);
			batch.draw(currentFrame,tileManager.getOnboardingX(currentQuadrant) + halfSpriteSize, tileManager.getOnboardingY(currentQuadrant));
	
	
		}
	}
	
	public void draw(ShapeRenderer shapes) {
		if (!isOnboardingActivated) {
		}
	}
	
	public boolean checkTile(float x, float y, boolean isDrag) {
		// The hole moves to the slot before the touch reaches the tile manager.
		setupOnboardingOverlayCenter();
		return tileManager.touchOnboardinTile(x, y, isDrag, currentQuadrant);
	}
	
	public void checkTileInsideCircle() {
		if (isInDragToCenterMode) {
			// The tile counts as placed when it lies within a circle of radius spriteSize around
			// the current slot; the overlay is then rebuilt for the next quadrant.
			if (tileManager.isOnboardingTileInsideCircle(centerTileX[currentIndex], centerTileY, spriteSize, currentQuadrant)) {
				moveToNextQuadrant();
				setupOnboardingOverlay();
			}
		}
	}
	
	private void moveToNextQuadrant() {
		if (currentQuadrant == QuadColor.RED) {
			currentQuadrant = QuadColor.YELLOW; 
			currentIndex = 1;
		} else if (currentQuadrant == QuadColor.YELLOW) {
			currentQuadrant = QuadColor.BLUE;
			currentIndex = 2;
		} else if (currentQuadrant == QuadColor.BLUE) {
			currentQuadrant = QuadColor.GREEN; 
			currentIndex = 3;
		} else if (currentQuadrant == QuadColor.GREEN) {
			isOnboardingActivated = false;

			// Finishing GREEN stores firstTimePlayed=false and flushes it at once, so the setting
			// is saved even if the app stops right after.
			Preferences prefs = Gdx.app.getPreferences("QuadWord");
			prefs.putBoolean("firstTimePlayed",false);
			prefs.flush();
		}
	}
	
	private void moveLinear() {
		float currentX = pointyHandDownSprite.getX();
		float currentY = pointyHandDownSprite.getY();
		float deltaX = homeX - currentX;
		float deltaY = homeY - currentY;
		float goal_dist = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
		
		// The hand moves HOME_SPEED (2 px) per frame along the straight line. For example, at
		// distance 100 the ratio is 0.02, so deltas (60, 80) give a step of (1.2, 1.6). Within 2
		// px it snaps to home and clears isTileMoving.
		if (goal_dist > HOME_SPEED) {
			float ratio = HOME_SPEED / goal_dist;
			float xMove = ratio * deltaX;
			float yMove = ratio * deltaY;

			pointyHandDownSprite.setPosition( xMove + currentX, yMove + currentY);
		} else {
			isTileMoving = false;
			pointyHandDownSprite.setPosition( homeX, homeY);
		}
		
	}
}
