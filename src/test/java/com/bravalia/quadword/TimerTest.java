/*
 * Runs a board to the end of its time and checks the end state. Just before the limit timesUp is
 * false, and just after it is true. Every quad then shows three grey tiles and one red one, and
 * the red letters spell the missed word from the list. Replay then puts in a new MainScreen with a
 * restarted timer.
 */
package com.bravalia.quadword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.bravalia.quadword.headless.HeadlessGame;

public class TimerTest {

	private static boolean looksLike(LetterTile tile, TextureRegion region) {
		// Tiles are sprites, so matching texture u and v with an atlas region means the tile shows
		// that region.
		return tile.getU() == region.getU() && tile.getV() == region.getV();
	}

	@Test
	public void timeUpGreysTheTilesShowsTheMissedWordAndReplayStartsANewGame() {
		Play p = new Play(4);
		// Eighty-nine seconds and then 1.5 more puts the time limit between 89 and 90.5 seconds.
		p.hg.stepSeconds(89);
		assertFalse(p.<Boolean>get("timesUp"));
		p.hg.stepSeconds(1.5f);
		assertTrue(p.<Boolean>get("timesUp"));

		// every tile grey but the missed word's, one red tile in each quad
		TextureAtlas atlas = p.hg.game.manager.get("data/images.atlas", TextureAtlas.class);
		String missed = HeadlessGame.field(p.tiles, "winningWord");
		Map<QuadColor, String> winning = HeadlessGame.field(p.tiles, "winningTilesOnBoard");
		assertTrue(p.wordList().contains(missed));
		String red = "";
		for (QuadColor c : QuadColor.values()) {
			int grey = 0;
			for (LetterTile t : p.tiles(c)) {
				if (looksLike(t, atlas.findRegion("gray_tile"))) grey++;
				else if (looksLike(t, atlas.findRegion("red_tile"))) {
					// The red tile in each quad carries the winning letter recorded for that
					// colour.
					assertEquals(winning.get(c), t.getLetter());
					red += t.getLetter();
				}
			}
			assertEquals(3, grey);
		}
		// Both sides are sorted, since the red letters are collected in colour order, not word
		// order.
		assertEquals(Play.sorted(missed), Play.sorted(red));

		// p.screen and p.get keep the old screen after a replay, so the new screen is read from
		// the game.
		MainScreen old = p.screen;
		p.press("replayButton");
		assertTrue(p.hg.game.getScreen() instanceof MainScreen);
		assertNotSame(old, p.hg.game.getScreen());
		assertFalse((Boolean) HeadlessGame.field(p.hg.game.getScreen(), "timesUp"));
		// p.time reads the game's timer, so it sees the new screen's restart.
		assertTrue(p.time() < 0.1f);
		p.hg.step(60);
		assertEquals(1, p.time(), 0.1f);
	}
}
