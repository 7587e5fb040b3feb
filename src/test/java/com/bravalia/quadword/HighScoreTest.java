/*
 * Wins one round, then checks that the high score is kept in preferences only in encrypted form,
 * reads back on the next start, and reads as 0 once the device id is different.
 */
package com.bravalia.quadword;

import static com.bravalia.quadword.headless.HeadlessGame.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.bravalia.quadword.headless.HeadlessGame;

public class HighScoreTest {

	@Test
	public void highScoreIsStoredEncryptedWithTheDeviceIdAndShownOnTheNextStart() {
		HeadlessGame hg = HeadlessGame.returning().toBoard();
		String word = field(field(hg.game.mainScreen, "tileManager"), "winningWord");
		// 400, 240 is the middle of the 800x480 board, so each tile of the winning word is dropped
		// into the centre circle.
		for (LetterTile tile : hg.tilesSpelling(word)) hg.drag(tile, 400, 240);
		RoundEndManager roundEnd = field(hg.game.mainScreen, "roundEndManager");
		// Waits out the round-end animation plus one more frame, after which the score and high
		// score have been recorded.
		hg.stepUntil(() -> !roundEnd.isRunningRoundEndAnimation()).step(1);
		int points = ((ScoreManager) field(hg.game.mainScreen, "scoreManager")).getScore();
		assertTrue(points > 0);
		assertEquals(points, (int) field(hg.game.mainScreen, "highScore"));
		String stored = Gdx.app.getPreferences("QuadWord").getString("highScore", "NONE");
		// The stored text must exist and must not contain the score's digits, showing it isn't
		// kept as plain text.
		assertFalse(stored, stored.equals("NONE") || stored.contains(String.valueOf(points)));

		HeadlessGame next = new HeadlessGame(hg).toBoard();
		assertEquals(points, (int) field(next.game.mainScreen, "highScore"));

		HeadlessGame otherDevice = new HeadlessGame(hg);
		// A different ANDROID_ID changes the key, so the stored value no longer decrypts and the
		// high score reads 0.
		otherDevice.game.setAndroidId("zzzzzzzzzzzzzzzz");
		otherDevice.toBoard();
		assertEquals(0, (int) field(otherDevice.game.mainScreen, "highScore"));
	}
}
