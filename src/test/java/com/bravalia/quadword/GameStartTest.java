/*
 * Checks the start-up path: the splash is the first screen, loading completes including the word
 * list, the board deals four quadrants of letters, and the round timer advances with stepped time.
 */
package com.bravalia.quadword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import com.bravalia.quadword.headless.HeadlessGame;

public class GameStartTest {

	@Test
	public void splashLoadsAssetsThenMainScreenDealsTilesAndRunsTheTimer() {
		// One frame is not enough to finish loading, so the splash is still the screen.
		HeadlessGame hg = HeadlessGame.returning().step(1);
		assertTrue(hg.game.getScreen() instanceof SplashScreen);
		hg.toBoard();
		assertTrue(hg.game.manager.isLoaded("data/wordlist.txt"));

		TileManager tiles = HeadlessGame.field(hg.game.mainScreen, "tileManager");
		Map<QuadColor, String> letters = tiles.getLettersOutsideCircle();
		assertEquals(4, letters.size());
		// Four quadrants of four capitals each make 16 letters.
		assertTrue(String.join("", letters.values()).matches("[A-Z]{16}"));

		float before = HeadlessGame.field(hg.game.getTimer(), "time");
		hg.stepSeconds(2);
		float after = HeadlessGame.field(hg.game.getTimer(), "time");
		// The timer's time must grow by the 2 seconds stepped, to within 0.05.
		assertEquals(2, after - before, 0.05f);
	}
}
