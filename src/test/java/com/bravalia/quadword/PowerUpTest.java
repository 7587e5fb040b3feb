/*
 * Checks the board's power-up buttons with a stored count of four and of zero. Each paid power-up
 * takes one from the count that is shown and handed on to the game, and eject costs nothing. With
 * none left, every paid power-up instead asks to buy the pack through the platform, which here
 * only logs that the pack was not bought.
 */
package com.bravalia.quadword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PowerUpTest {

	/**
	 * Concatenates every tile's letter in allTiles order, so a shuffle shows up as a changed
	 * string.
	 */
	private static String board(Play p) {
		String letters = "";
		for (LetterTile t : p.allTiles()) letters += t.getLetter();
		return letters;
	}

	private static boolean atHome(LetterTile t) {
		return t.getX() == t.getHomeX() && t.getY() == t.getHomeY();
	}

	@Test
	public void moreTimeShuffleAndWildcardEachCostOneEjectIsFree() {
		Play p = new Play(4);
		// Fifty seconds are run first so the 45 taken off the elapsed time shows in full: about 50
		// becomes about 5.
		p.hg.stepSeconds(50);
		float before = p.time();
		p.press("moreTimeButton");
		assertEquals(before - 45, p.time(), 0.1f);
		assertEquals(3, p.powerUps());

		String letters = board(p);
		p.press("newTilesButton");
		assertNotEquals(letters, board(p));
		assertEquals(2, p.powerUps());

		LetterTile tile = p.tiles(QuadColor.BLUE).get(0);
		// Picks a letter other than the tile's current one, so the wildcard change can be seen.
		String letter = tile.getLetter().equals("Q") ? "Z" : "Q";
		KeyboardDialog keyboard = p.get("keyboardDialog");
		p.drop(tile, 712, 400);
		assertTrue(keyboard.isDialogUp());
		p.hg.tap(p.hg.widget(letter));
		assertFalse(keyboard.isDialogUp());
		assertEquals(letter, tile.getLetter());
		assertEquals(1, p.powerUps());
		// Sixty frames for the tile to travel back to its home place.
		p.hg.step(60);
		assertTrue(atHome(tile));

		p.drop(p.tiles(QuadColor.RED).get(1), 400, 240).drop(p.tiles(QuadColor.GREEN).get(1), 400, 240);
		assertEquals(2, p.tiles.getLettersInsideCircle().length());
		// The count is still one after the eject, which shows eject is free.
		p.press("ejectTilesButton").hg.step(30);
		assertEquals("", p.tiles.getLettersInsideCircle());
		assertTrue(p.allTiles().stream().allMatch(PowerUpTest::atHome));
		assertEquals(1, p.powerUps());
	}

	@Test
	public void withNoneLeftEachPowerUpOffersThePack() {
		Play p = new Play(0);
		p.hg.stepSeconds(10);
		String letters = board(p);
		float time = p.time();
		// Neither tap changes the board or sets the timer back; the time only rises from where it
		// stood.
		p.press("newTilesButton").press("moreTimeButton");
		assertEquals(letters, board(p));
		assertTrue(p.time() > time);

		LetterTile tile = p.tiles(QuadColor.YELLOW).get(2);
		p.drop(tile, 712, 400);
		assertFalse(p.<KeyboardDialog>get("keyboardDialog").isDialogUp());
		assertEquals(letters, board(p));
		assertTrue(atHome(tile));
		p.press("powerUpPlusButton");
		// Four offers are expected: shuffle, more time, the wildcard drop and the plus button,
		// each logged once as an unbought pack toast.
		assertEquals(4, p.hg.log.stream().filter(l -> l.contains("power-ups pack was not bought")).count());
		assertEquals(0, p.powerUps());
	}
}
