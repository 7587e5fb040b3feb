/*
 * Draws a floating "+N" score label, where N is ten times the multiplier. The sprite's texture
 * only supplies a width for centring and is never drawn itself. After goHome, each draw moves the
 * label 4 px straight toward its home point, then stops it there.
 */
package com.bravalia.quadword;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class PlusTen extends Sprite {
	private float homeX;
	private float homeY;
	private static final float HOME_SPEED = 4.0F;
    private boolean isTileMoving = false;
	private BitmapFont font;
	private float characterOffsetY;
	private float characterOffsetX;
	private String chars;

	public PlusTen(QuadWordGame game, Texture texture, int multiplier) {
		super(texture);
		font = game.manager.get("data/roboto-bold-red-32.fnt", BitmapFont.class);
		font.setColor(Color.YELLOW);
		
		// For example, multiplier 3 gives "+30" and multiplier 50 gives "+500".
		chars = "+" + String.valueOf(multiplier*10);
		GlyphLayout bounds = new GlyphLayout(font, chars);
		
		// The text is drawn 1.5 times its own height above the sprite's y.
		characterOffsetY = bounds.height*1.5f;
		characterOffsetX = (this.getWidth()/2) - (bounds.width/2);
	}

	@Override
	public void draw(Batch batch) {
		if (isTileMoving) {
			moveMe();
		}
		
		// Only the text is drawn; the Sprite's own draw is not called.
		font.draw(batch, chars, getX() + characterOffsetX, getY() + characterOffsetY);	
	}
	
	
	private void moveMe() {
		float currentX = getX();
		float currentY = getY();
		float deltaX = homeX - currentX;
		float deltaY = homeY - currentY;
		float goal_dist = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
		
		if (goal_dist > HOME_SPEED) {
			float ratio = HOME_SPEED / goal_dist;
			float xMove = ratio * deltaX;
			float yMove = ratio * deltaY;

			setPosition( xMove + currentX, yMove + currentY);
		} else {
			// Once stopped, the label reports isTileMoving false, so its owner can discard it.
			isTileMoving = false;
			setPosition( homeX, homeY);
		}
		
	}
	
	public void setHomePosition(float x, float y) {
		this.homeX = x;
		this.homeY = y;
	}
	
	
	public void goHome() {
		isTileMoving = true;		
	}

	public boolean isTileMoving() {
		return isTileMoving;
	}
}
