package com.bravalia.quadword;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A tile sprite that advances its own animations each time it is drawn: moving home or inside,
 * growing, shaking and star particles. The circle ring is drawn separately through drawCircle.
 */
public class LetterTile extends Sprite {

	private TextureRegion tileTexture;
	private TextureRegion star;
	private BitmapFont font;
	private Color letterColor = Color.YELLOW;
	CharSequence myLetter = "A";
	private boolean isTileMoving = false;
	private boolean isTileMovingInside = false;
	private float centerX, centerY;
	private float radius;
	private float angle;
	private float homeX, homeY; // The tiles home location
	private float insideX, insideY; // The location of the tiles on the inside circle ring
	private float homeXOffset, homeYOffset; // offset for particle by center
	private float goalAngle;
	private float fontScale;
	private boolean isMovingClockwise;
	private float characterOffsetX, characterOffsetY;
	private float particleMaxRadius = 0;
	private boolean isCircularMoving = false;
	private boolean isCircularMoveUp = false;
	private boolean isSizeChanging = false;
	private float totalSizeChangingTime = 0f;
	private boolean isShaking;
	private float shakePosition;
	private boolean isShakeDirectionLeft = true;
	private float shakeTimer = 0f;
	private boolean isFirstTimeLeft;
	private boolean isCircleRingActive = false;
	private Sprite circleRingSprite;
	private float totalCircleRingSizeChangingTime;
	private boolean isLockedCircleRing = false;
	private boolean isParticleEffectInProgress;
	private float[] particleTimer;
	private float[] particleAngle;
	private int[] particleExplodeCount;
	private float[] particleX;
	private float[] particleY;
	private float[] particleRadius;
	private boolean[] isParticleExploding;
	private float particleSize;
	private Sprite[] particleSprite;
	private final static float PARTICLE_TIME = 60;
	private final static float SHAKE_TIME = 60;
	private final static int NUMBER_PARTICLES = 10;
	private final static int PARTICLE_ITERATION_COUNT = 4;
	private final static int SHAKE_MAXMOVE = 2;
	private final static float HOME_SPEED = 10f;
	private final static float MAX_RING_SIZE = 10f;
	private final static float GROW_SPEED = 8f;

	public LetterTile(QuadWordGame game, TextureRegion tile, int screenWidthPxls, char myLetter) {
		// Start the tile sprite off with the background tile texture
		super(tile);

		// Sizes scale with screen width. At 1000 px the star scale is 0.35 and the font scale is
		// 0.95.
		particleSize = screenWidthPxls * .00035f;
		star = game.manager.get("data/images.atlas", TextureAtlas.class).findRegion("star10");
		font = game.manager.get("data/roboto-bold-ltr.fnt", BitmapFont.class);
		fontScale = screenWidthPxls * .00095f;
		
		
		// The font comes from the asset manager, so every tile shares it, and the last scale set
		// applies to all of them; draw sets each tile's own letter colour.
		font.getData().setScale(fontScale);
		font.setColor(Color.YELLOW);

		font.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

		// Set the tile sprite to this letter
		this.myLetter = "" + myLetter;
		calcCharOffset();

		Texture circleRing = game.manager.get("data/circle_ring.png", Texture.class);
		circleRing.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		
		circleRingSprite = new Sprite(circleRing);
	}

	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);

		// setSize can run during super(tile), before the constructor assigns font, so the offset
		// is only recomputed once font exists.
		if (font != null) {
			calcCharOffset();
		}
	}

	@Override
	public void setColor(Color color){
		// This tints only the letter; the tile texture keeps its own colour.
		letterColor = color;
	}
	
	@Override
	public void draw(Batch batch) {
		// Particles go first so the tile covers them, and the animation steps run before
		// super.draw so this frame's position is the one drawn.
		drawParticleEffect(batch);
		moveMe();
		sizeGrow();
		if (isShaking) {
			shakeMe();
		}

		super.draw(batch);
		// Only draw the text of the letter when the tile is not changing size
		if(!isSizeChanging) {
			font.setColor(letterColor);
			font.draw(batch, myLetter, getX() + characterOffsetX, getY() + characterOffsetY);
		}

	}

	// Initialization code for circle ring action
	public void startCircleRingAction() {
		// Calling this again while the ring is active does not restart its growth.
		if (!isCircleRingActive) {
			circleRingSprite.setSize(getWidth() * 1.5f, getHeight() * 1.5f);
			// The origin is centred so scaling grows the ring around its middle.
			circleRingSprite.setOriginCenter();

			totalCircleRingSizeChangingTime = 0f;
			isCircleRingActive = true;
		}
	}

	// Grow the circle ring, or spin it while it is locked
	private void growCircleRing() {
		if (isCircleRingActive) {
			// Time runs at 10 units per second, so an unlocked ring grows for about one second. It
			// reaches a scale of 10 / 8 = 1.25, then resets to 1 and turns off.
			float elapsedTime = (Gdx.graphics.getDeltaTime()) * 10f;
			totalCircleRingSizeChangingTime += elapsedTime;

			if (!isLockedCircleRing && totalCircleRingSizeChangingTime > MAX_RING_SIZE) {
				circleRingSprite.setScale(1, 1);
				isCircleRingActive = false;
			}
			else if (isLockedCircleRing) {
				// A locked ring stays at a fixed scale and spins at about 100 degrees per second
				// until it is unlocked.
				circleRingSprite.setScale(1.05f);
				circleRingSprite.setRotation(totalCircleRingSizeChangingTime * 10f);
			}
			else {
				float newScale = totalCircleRingSizeChangingTime / GROW_SPEED;
				circleRingSprite.setScale(newScale);
			}
		}
	}

	// Grow the tile up to its full size
	private void sizeGrow() {
		if (isSizeChanging) {
			// Time runs at 5 units per second, so the scale rises linearly from 0 to 1 over
			// GROW_SPEED / 5 = 1.6 seconds.
			float elapsedTime = (Gdx.graphics.getDeltaTime()) * 5f;
			totalSizeChangingTime += elapsedTime;

			if (totalSizeChangingTime > GROW_SPEED) {
				setScale(1, 1);
				isSizeChanging = false;
			}
			else {
				float newScale = totalSizeChangingTime / GROW_SPEED;
				setScale(newScale, newScale);
			}
		}
	}

	// Initialization code for size tile
	public void startSizeChange() {
		totalSizeChangingTime = 0f;
		isSizeChanging = true;
	}

	private void moveMe() {

		if (isTileMoving) {
			if (isCircularMoving) {
				moveCircular();
			}
			else{
				moveLinear();
			}
		}

		if (isTileMovingInside) {
			moveLinearInside();
		}
	}

	private void moveCircular() {
		// The angle is in radians at 5 per second, so a half turn of pi takes about 0.63 seconds.
		// Once the goal angle is passed, the tile snaps to home.
		float elapedTime = Gdx.graphics.getDeltaTime() * 5f;
		boolean isDoneMoving = false;

		// Change the angle of rotation
		if (isMovingClockwise) {
			angle -= elapedTime;

			if (angle < goalAngle) {
				isDoneMoving = true;
			}
		}
		else {
			angle += elapedTime;
			if (angle > goalAngle) {
				isDoneMoving = true;
			}
		}

		if (!isDoneMoving) {
			float newX = (float) (centerX + radius * Math.cos(angle));
			float newY = 0;

			if (isCircularMoveUp) {
				newY = (float) (centerY + radius * Math.sin(angle));
			}
			else {
				newY = (float) (centerY - radius * Math.sin(angle));
			}
			setPosition(newX, newY);
		}
		else {
			// End the movement and lock the tile to the board
			isTileMoving = false;
			setPosition(homeX , homeY);
		}
	}

	private void moveLinear() {

		// Determine the distance needed to travel to reach home
		float startX = getX();
		float startY = getY();

		float xDist = homeX - startX;
		float yDist = homeY - startY;
		float goal_dist = (float) Math.sqrt(xDist * xDist + yDist * yDist);

		// If we are not home, move a fixed step toward our home location
		if (goal_dist > HOME_SPEED) {
			float moveX = (xDist * (HOME_SPEED / goal_dist));
			float moveY = (yDist * (HOME_SPEED / goal_dist));
			setPosition(startX + moveX, startY + moveY);
		}
		else {
			// End the movement and lock the tile to the board
			isTileMoving = false;
			setPosition(homeX, homeY);
		}
	}

	private void moveLinearInside() {

		// Determine the distance needed to travel to reach the inside position
		float startX = getX();
		float startY = getY();

		float xDist = insideX - startX;
		float yDist = insideY - startY;
		float goal_dist = (float) Math.sqrt(xDist * xDist + yDist * yDist);

		// If we are not there, move a fixed step toward the inside position
		if (goal_dist > HOME_SPEED) {
			float moveX = (xDist * (HOME_SPEED / goal_dist));
			float moveY = (yDist * (HOME_SPEED / goal_dist));
			setPosition(startX + moveX, startY + moveY);
		}
		else {
			// End the movement and lock the tile to the inside position
			isTileMovingInside = false;
			setPosition(insideX, insideY);
		}
	}

	public String getLetter() {
		return myLetter.toString();
	}

	// Change the letter of the tile
	public void setLetter(char theLetter) {
		myLetter = Character.toString(theLetter);
		calcCharOffset();
	}

	private void calcCharOffset() {
		GlyphLayout bounds = new GlyphLayout(font, myLetter);
		// Centres the glyph in the tile. The y offset adds half the glyph height because the font
		// draws downward from y. With a 100 px tile and a 40 px wide glyph, the x offset is 30.
		characterOffsetX = (getWidth() / 2f) - (bounds.width / 2f);
		characterOffsetY = (getHeight() / 2f) + (bounds.height / 2f);
	}

	// Set and save the home position
	public void setHomePosition(float newX, float newY) {
		homeX = newX;
		homeY = newY;
		// Particles start a quarter of the tile size in from the home corner. This uses the
		// current width, so set the size before the home position.
		homeXOffset = (getWidth() / 4f) + newX;
		homeYOffset = (getHeight() / 4f) + newY;
	}

	// Set and save the inside position
	public void setInsidePosition(float newX, float newY) {
		insideX = newX;
		insideY = newY;
	}

	public void goInside() {
		// Lock the circle ring if it is active
		if (isCircleRingActive) {
			isLockedCircleRing = true;
		}

		isTileMoving = false;
		isTileMovingInside = true;
		isCircularMoving = false;
	}

	public void goHomeImmediately() {
		isTileMoving = false;
		isCircularMoving = false;
		isTileMovingInside = false;
		this.setPosition(homeX, homeY);
	}

	public void goHome() {
		isTileMoving = true;
		isTileMovingInside = false;
		isCircularMoving = false;

	}

	public void goHomeCircular() {
		isTileMoving = true;
		isTileMovingInside = false;
		isCircularMoving = true;
		isCircularMoveUp = true;


		// Setup all the circular path data
		// Determine the direction we will be traveling
		float startX = getX();
		float startY = getY();
		// Moving right runs clockwise along the lower arc. The centre is the midpoint between
		// start and home in both branches.
		if (homeX > startX) {
			isMovingClockwise = true;
			isCircularMoveUp = false;
			centerX = (startX + ((homeX - startX) / 2f));
		}
		else {
			isMovingClockwise = false;
			centerX = (startX - ((startX - homeX) / 2f));
		}

		if (homeY > startY) {
			centerY = (startY + ((homeY - startY) / 2f));
		}
		else {
			centerY = (startY - ((startY - homeY) / 2f));
		}

		float deltaX = homeX - centerX;
		float deltaY = homeY - centerY;
		// The radius is half the distance from start to home.
		radius = (float) Math.sqrt((deltaX * deltaX + deltaY * deltaY));

		angle = (float) Math.atan2(startY - centerY, startX - centerX);

		// Get the goal angle
		if (isMovingClockwise) {
			// Home lies opposite the start on the circle, so the goal is a half turn away.
			goalAngle = (float) (angle - Math.PI);
		}
		else {
			goalAngle = (float) (angle + Math.PI);
		}
	}

	public void stopMoving() {
		isTileMoving = false;
	}

	public Float getHomeX() {
		return homeX;
	}

	public Float getHomeY() {
		return homeY;
	}

	public boolean isTileMoving() {
		return isTileMoving;
	}

	// Use for shaking the board when a word is rejected
	public void setShake() {
		isShaking = true;
		isShakeDirectionLeft = true;
		isFirstTimeLeft = true;
		shakePosition = 0;
		shakeTimer = 0;
	}

	// Force a stop of the shaking and put a shaking tile back home
	public void stopShake() {
		if (isShaking) {
			isShaking = false;
			goHomeImmediately();
		}
	}

	private void shakeMe() {

		float elapsedTime = (Gdx.graphics.getDeltaTime()) * 40f;

		shakeTimer += elapsedTime;

		// After SHAKE_TIME at 40 units per second (about 1.5 seconds), the shake ends and goHome
		// slides the tile back from wherever the shake left it.
		if (shakeTimer > SHAKE_TIME) {
			isShaking = false;
			setX(this.getX() - shakePosition);
			// Force the tile to home position
			goHome();
		}

		if (isShakeDirectionLeft) {
			shakePosition -= elapsedTime;
		}
		else {
			shakePosition += elapsedTime;
		}

		// Change directions if we reached edge
		if (isFirstTimeLeft && Math.abs(shakePosition) > SHAKE_MAXMOVE) {

			if (isShakeDirectionLeft) {
				shakePosition = -SHAKE_MAXMOVE;
			}
			else {
				shakePosition = SHAKE_MAXMOVE;
			}
			isShakeDirectionLeft = !isShakeDirectionLeft;
			isFirstTimeLeft = false;
		}

		if (!isFirstTimeLeft && Math.abs(shakePosition) > (SHAKE_MAXMOVE * 2)) {

			if (isShakeDirectionLeft) {
				shakePosition = -(SHAKE_MAXMOVE * 2);
			}
			else {
				shakePosition = (SHAKE_MAXMOVE * 2);
			}
			isShakeDirectionLeft = !isShakeDirectionLeft;
		}

		setX(getX() + shakePosition);
	}

	public float getInsideX() {
		return insideX;
	}

	public boolean isTileMovingInside() {
		return isTileMovingInside;
	}

	public boolean isTileLockedInside() {
		// Exact float comparison works because arriving inside sets the position to insideX and
		// insideY exactly.
		if (isTileMovingInside || (getX() == insideX && getY() == insideY)) {
			return true;
		}

		return false;
	}

	// Called to start the particle effect on the sprite
	public void bumpTile() {
		// Setup the particles for this sprite and randomize them
		initializeParticleEffect();
	}

	/**
	 * This replaces all particle arrays and sprites, so bumping mid-effect restarts it. It also
	 * turns the ring off.
	 */
	private void initializeParticleEffect() {

		// Shutoff the circle ring if it is active
		isCircleRingActive = false;
		isLockedCircleRing = false;

		particleTimer = new float[NUMBER_PARTICLES];
		particleExplodeCount = new int[NUMBER_PARTICLES];
		particleX = new float[NUMBER_PARTICLES];
		particleY = new float[NUMBER_PARTICLES];
		particleAngle = new float[NUMBER_PARTICLES];
		particleRadius = new float[NUMBER_PARTICLES];
		isParticleExploding = new boolean[NUMBER_PARTICLES];
		particleSprite = new Sprite[NUMBER_PARTICLES];

		// Cycle through the particles
		for (int i = 0; i < particleTimer.length; i++) {
			particleTimer[i] = 0;
			particleExplodeCount[i] = 0;
			particleX[i] = homeXOffset;
			particleY[i] = homeYOffset;
			particleAngle[i] = (float) (Math.random() * 2 * Math.PI);
			particleRadius[i] = getWidth() / 3f;
			isParticleExploding[i] = true;
			particleSprite[i] = new Sprite(star);
			particleSprite[i].setScale(particleSize, particleSize);
		}

		// At a 1000 px screen width, particles travel from width / 3 out to a radius of 0.35 * 140
		// = 49.
		particleMaxRadius = particleSize * 140f;
		isParticleEffectInProgress = true;
	}

	private void drawParticleEffect(Batch batch) {
		if (isParticleEffectInProgress) {

			int effectCount = 0;
			// Cycle through the particles
			for (int i = 0; i < particleTimer.length; i++) {
				if (isParticleExploding[i]) {
					float elapedTime = Gdx.graphics.getDeltaTime() * 40f;
					particleTimer[i] = particleTimer[i] + elapedTime;

					// Restart the particle once it has travelled past the max radius
					if (particleRadius[i] > particleMaxRadius) {
						particleExplodeCount[i]++;

						// Once the particle has exploded the max number of times stop displaying it
						if (particleExplodeCount[i] > PARTICLE_ITERATION_COUNT) {
							isParticleExploding[i] = false;
							continue;
						}

						// Reset the particle for a new iteration
						particleX[i] = homeXOffset;
						particleY[i] = homeYOffset;
						particleRadius[i] = getWidth() / 3f;
						particleAngle[i] = (float) (Math.random() * 2 * Math.PI);
						particleTimer[i] = 0;
					}

					// Increase the amount of particles in motion so we know when we are done animating
					effectCount++;

					// Randomize the particle movement
					particleRadius[i] = (float) (particleRadius[i] + (particleSize * Math.random() * 5 * elapedTime));
					particleX[i] = (float) (particleRadius[i] * Math.cos(particleAngle[i]) + homeXOffset);
					particleY[i] = (float) (particleRadius[i] * Math.sin(particleAngle[i]) + homeYOffset);

					particleSprite[i].setPosition(particleX[i], particleY[i]);
					particleSprite[i].draw(batch);
				}
			}

			if (effectCount == 0) {
				isParticleEffectInProgress = false;
			}
		}
	}

	public void cancelRingAnimation() {
		isCircleRingActive = false;
		isLockedCircleRing = false;
	}

	public void drawCircle(Batch batch) {

		// If the circle ring is locked but nothing is protecting it its time to stop
		if (isLockedCircleRing && !isTileMovingInside && !isTileLockedInside()) {
			isLockedCircleRing = false;
		}

		if (isCircleRingActive || isLockedCircleRing) {
			growCircleRing();
			circleRingSprite.setPosition(getX() - (circleRingSprite.getWidth() / 7f),
					getY() - (circleRingSprite.getHeight() / 7f));
			circleRingSprite.draw(batch);
		}
	}

}
