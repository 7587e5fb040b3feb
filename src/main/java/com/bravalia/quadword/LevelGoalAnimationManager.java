/*
 * Runs a one-off "level goal" flag animation. Starting it places the flag sprite at mid-screen and
 * plays a win sound if sounds are enabled. Each draw call then advances a small state machine: the
 * flag waits just over one second, then glides a fixed step per frame toward a goal near the top
 * of the screen, and stays drawn there until reset. Nothing advances unless draw is called every
 * frame.
 */
package com.bravalia.quadword;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.bravalia.quadword.units.Mm;

public class LevelGoalAnimationManager {
	private boolean isRunningLevelGoalAnimation = false;
	private float speed = 4f;
	private float timer;
	private int screenHeight;
	private int screenWidth;
	private float homeX;
	private float homeY;
	private float spriteSize;
	private Sound flagRun;
	private Sprite flag;
	private boolean isFlagMoving = false;
	private boolean isWaitingForFlagStart = false;
	private QuadWordGame game;
	
	public LevelGoalAnimationManager(QuadWordGame game, int screenWidth, int screenHeight, float homeX){
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.game = game;
		
		flagRun = game.manager.get("data/you_win.ogg", Sound.class);
		
		TextureRegion flagRegion =  game.manager.get("data/images.atlas", TextureAtlas.class).findRegion("level_goal");
		flag = new Sprite(flagRegion);
		
		spriteSize = new Mm(16).toPixels(screenWidth);

		flag.setSize(spriteSize,spriteSize);
		
		//Start the flag in middle of screen
		flag.setPosition((float)screenWidth/2, (float)screenHeight/2 + (spriteSize / 2.5f));
		
		//Set the end goal position
		this.homeX = homeX - spriteSize;
		// The goal sits below the top edge by 1.25% of the screen width plus two-thirds of the
		// sprite size; e.g. width 1000, height 2000, sprite 100 gives 2000 - 12.5 - 66.7 = 1920.8.
		this.homeY = screenHeight - (screenWidth * .0125f) -(spriteSize / 1.5f);
	}
	
	public void draw(Batch batch){
		if(isRunningLevelGoalAnimation){
			moveMe();
			flag.draw(batch);
		}
	}
	
	public void startWordEndAnimation(){
		// Calls made while the animation is already running are ignored, so the sound does not
		// replay and the flag is not pulled back to the centre.
		if(!isRunningLevelGoalAnimation){
			timer = 0;
			isWaitingForFlagStart = true;
			isRunningLevelGoalAnimation = true;
			flag.setPosition((float)screenWidth/2, (float)screenHeight/2 + (spriteSize / 2.5f));
			if(game.areSoundsEnabled){
				flagRun.play();
			}
		}
	}
	
	private void moveMe(){
		if(isFlagMoving){
			// Determine the distance needed to travel to reach home
			float startX = flag.getX();
			float startY = flag.getY();
	
			float xDist = homeX - startX;
			float yDist = homeY - startY;
			float goal_dist = (float) Math.sqrt(xDist * xDist + yDist * yDist);
	
			// If we are not in position, move a fixed step toward our home location
			if (goal_dist > speed) {
				float moveX = (xDist * (speed / goal_dist));
				float moveY = (yDist * (speed / goal_dist));
				flag.setPosition(startX + moveX, startY + moveY);
			}
			else {
				// End the movement
				flag.setPosition(homeX, homeY);
				isFlagMoving = false;
			}
		}
		else if(isWaitingForFlagStart){
			// Delta time is in seconds, so the flag starts moving on the first frame after one
			// second has passed.
			timer += Gdx.graphics.getDeltaTime();
			
			if(timer > 1){
				isFlagMoving = true;
				isWaitingForFlagStart = false;
			}
		}
	}
	
	public void resetLevelGoalAnimation(){
		isRunningLevelGoalAnimation = false;
		isFlagMoving = false;
	}

	public boolean isRunningLevelGoalAnimation() {
		return isRunningLevelGoalAnimation;
	}
}
