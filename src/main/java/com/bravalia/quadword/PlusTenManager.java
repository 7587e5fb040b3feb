/*
 * Spawns rising "+N" labels when a word ends or the word of the day is found, and adds the
 * matching points to the score at once. Each label starts at mid-screen and moves up to the top
 * edge. draw removes a label on the first frame after it stops.
 */
package com.bravalia.quadword;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.ArrayList;
import java.util.List;

public class PlusTenManager {
	private int screenWidth;
	private int screenHeight;
	private List<PlusTen> plusTenList = new ArrayList<PlusTen>();
	private ScoreManager scoreManager;
	private QuadWordGame game;
	private Texture texture;

	public PlusTenManager(QuadWordGame game, ScoreManager scoreManager, int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth; 
		this.screenHeight = screenHeight;
		this.scoreManager = scoreManager;
		this.game = game;
		// getTexture returns the whole atlas page. Its width cancels out: the label x is W/2-w/2
		// and PlusTen adds w/2-textWidth/2, so the text is centred on the screen for any w.
		texture = game.manager.get("data/images.atlas", TextureAtlas.class).findRegion("red_tile").getTexture(); 
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	
	public void startWordEndAnimation() {
		
		PlusTen newPlusTen = new PlusTen(game, texture, scoreManager.getCombo());
		// Centres the label on the screen horizontally.
		float x = screenWidth/2f - newPlusTen.getWidth()/2;
		newPlusTen.setPosition(x, screenHeight/2f);
		newPlusTen.setHomePosition(x, screenHeight);
		newPlusTen.goHome();
		plusTenList.add(newPlusTen);
		
		scoreManager.addToScore(scoreManager.getCombo()*10);
	}
	
	public void draw(Batch batch) {
		// Removal waits until after the loop, because removing from the list inside the for-each
		// would throw ConcurrentModificationException.
		List<Integer> removes = new ArrayList<Integer>();
		for (PlusTen pt: plusTenList) {
			if (pt.isTileMoving()) {
				pt.draw(batch);
			} else {
				removes.add(plusTenList.indexOf(pt));
			}
		}
		
		// remove from the back so earlier removals don't shift later indices
		for (int i = removes.size() - 1; i >= 0; i--) {
			plusTenList.remove((int) removes.get(i));
		}
	}

	public void startWotdAnimation() {
		
		// Multiplier 50 gives the "+500" label, which matches the 500 points added below.
		PlusTen newPlusTen = new PlusTen(game, texture, 50);
		float x = screenWidth/2f - newPlusTen.getWidth()/2;
		newPlusTen.setPosition(x, screenHeight/2f);
		newPlusTen.setHomePosition(x, screenHeight);
		newPlusTen.goHome();
		plusTenList.add(newPlusTen);
		
		scoreManager.addToScore(500);
		
	}
}
