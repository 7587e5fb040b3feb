/*
 * Moves the goal panel sprite between three places: the screen center, a closed home near the top
 * edge, and a lower open position. draw calls moveMe every frame while the panel is moving or
 * waiting. moveMe steps the sprite toward homeY and, on arrival, sets isOpened by whether that
 * target was openY. touch and goHome only change homeY and the movement flags.
 * startWordEndAnimation places the sprite, plays a sound, and after a one-second wait lets moveMe
 * slide it to its current target. isRunningLevelGoalAnimation blocks a restart until
 * resetLevelGoalAnimation clears it.
 */
package com.bravalia.quadword;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class LevelGoalRectangleManager {
	
	/**
	 * In the closed position, the sprite's bottom sits this fraction of spriteSize below the
	 * screen top. For example, with width 800, spriteSize is 280, so that is 30.24 units.
	 */
	private static final float PULLDOWNSIZE = 0.108f;
	
	private float timer;
	
	private boolean isRunningLevelGoalAnimation = false;
	
	private boolean isRectangleMoving = false;
	private boolean isWaitingForFlagStart = false;
	
	/**
	 * Distance moved per moveMe call, so one per frame. It is not scaled by frame time.
	 */
	private float speed = 10;
	private boolean isOpened = false;
	/**
	 * Set by goHome and cleared on arrival, so taps on the panel are ignored during that slide.
	 */
	private boolean isFirstTime = false;
	
	private int screenWidth;
	private int screenHeight;
	
	private QuadWordGame game;
	
	private Sound flagRun;
	
	private Sprite dropRectangle;
	private float spriteSize;
	
	private float homeX;
	private float homeY;
	private float openY;
	
	private float yOffset;
	
	public LevelGoalRectangleManager(QuadWordGame game, int screenWidth, int screenHeight, float yOffset) {
		
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;

		this.game = game;
		
		flagRun = game.manager.get("data/you_win.ogg", Sound.class);
		
		Texture dropRectTexture = game.manager.get("data/drop_rect.png", Texture.class);
		dropRectTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		dropRectangle = new Sprite(dropRectTexture);
		spriteSize = screenWidth * .35f;
		
		// The height is half the width. With width 800 the sprite is 280 × 140.
		dropRectangle.setSize(spriteSize, spriteSize/2);
		dropRectangle.setPosition(screenWidth / 2.0f - (spriteSize / 2), screenHeight / 2.0f - (spriteSize / 4));
		
		homeX = screenWidth / 2.0f - (spriteSize / 2);
		homeY =  screenHeight-(spriteSize * PULLDOWNSIZE);
		// The open position is 0.464 × spriteSize below the top, which is 129.92 units for width
		// 800.
		openY = screenHeight - (spriteSize * 0.464f);
		
		this.yOffset = yOffset;
	}
	
	public void draw(Batch batch) {
		
		if (isRectangleMoving || isWaitingForFlagStart) {
			moveMe();
		}
		
		dropRectangle.draw(batch);
	}
	
	public boolean isOpen() {
		return isOpened;
	}
	
	public boolean touch(float x, float y) {
		
		// Any touch inside the panel counts as handled, even one ignored while the panel is
		// moving. A touch outside returns false.
		boolean result = true;
		
		if (dropRectangle.getBoundingRectangle().contains(x, y)) {
			if (isFirstTime || isRectangleMoving) {
				// do nothing
			} else {
				if (isOpened) {
					homeY = screenHeight-(spriteSize * PULLDOWNSIZE);
					isRectangleMoving = true;
				} else {
					// Only the target changes here. isOpened flips in moveMe when the sprite
					// arrives.
					homeY = openY;
					isRectangleMoving = true;
				}
			}
		} else {
			if (isOpened) {
				// touched outside of the goal rect: close it, but don't report the touch as handled
				homeY = screenHeight-(spriteSize * PULLDOWNSIZE);
				isRectangleMoving = true;
			}
			result = false;
		}
		
		return result;
	}
	
	public void forceDraw(Batch batch) {
		dropRectangle.setPosition(screenWidth / 2.0f - (spriteSize / 2), screenHeight / 2.0f - (spriteSize / 4));
		dropRectangle.draw(batch);
	}
	
	public void startWordEndAnimation() {
		
		if (!isRunningLevelGoalAnimation) {
			timer = 0;
			isWaitingForFlagStart = true;
			isRunningLevelGoalAnimation = true;
			dropRectangle.setPosition(screenWidth / 2.0f,  screenHeight / 2.0f + (spriteSize/2.5f));
			if (game.areSoundsEnabled)
				flagRun.play();
		}
		
	}
	
	public void goHome() {
		isRectangleMoving = true;
		isFirstTime = true;
		homeY =  screenHeight - (spriteSize * PULLDOWNSIZE);
	}
	
	public float getX() {
		return dropRectangle.getX();
	}
	
	public float getY() {
		// The sprite's top edge (its y plus its height, spriteSize/2), lowered by the heading
		// height passed in as yOffset.
		return dropRectangle.getY() + (spriteSize / 2) - yOffset;
	}
	
	private void moveMe() {
		if (isRectangleMoving) {
			float currentX = dropRectangle.getX();
			float currentY = dropRectangle.getY();
			
			float deltaX = homeX - currentX;
			float deltaY = homeY - currentY;
			float goal_dist = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
			
			// Moves speed units along the straight line to the target. From 25 units away, two
			// steps of 10 leave 5, and then it snaps to the target.
			if (goal_dist > speed) {
				float ratio = speed / goal_dist;
				float xMove = ratio * deltaX;
				float yMove = ratio * deltaY;
				dropRectangle.setPosition(xMove + currentX, yMove + currentY);
				
			} else {
				dropRectangle.setPosition(homeX, homeY);
				isRectangleMoving = false;

				// An exact float comparison works because homeY is assigned straight from the
				// openY field.
				if (homeY == openY) {
					isOpened = true;
				} else {
					isOpened = false;
				}
				isFirstTime = false;
			}
			
		} else if (isWaitingForFlagStart){
			timer += Gdx.graphics.getDeltaTime();
			// After more than one second of accumulated frame time, the slide starts toward
			// whatever homeY currently holds.
			if (timer > 1) {
				isRectangleMoving = true;
				isWaitingForFlagStart = false;
			}
		}
		
	}
	
	public void resetLevelGoalAnimation() {
		isRunningLevelGoalAnimation = false;
	}
	
	public boolean isRunningLevelGoalAnimation() {
		return isRunningLevelGoalAnimation;
	}
	
	public boolean isMoving() {
		return isRectangleMoving;
	}
}
