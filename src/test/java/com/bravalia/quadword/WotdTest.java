/*
 * Checks the word of the day on the board. When it is set before the board is dealt, BOOK appears
 * among the tiles. Each of its letters dragged into the centre lights a ring on the tile, and also
 * at that letter's position in the score manager's ring array. Completing the word through the
 * round end marks it achieved.
 */
package com.bravalia.quadword;

import static com.bravalia.quadword.headless.HeadlessGame.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.bravalia.quadword.headless.HeadlessGame;

public class WotdTest {

	@Test
	public void wordOfTheDayIsDealtItsDraggedLettersRingAndPulseAndSpellingItAchievesIt() {
		HeadlessGame hg = HeadlessGame.returning();
		hg.game.setWotd("BOOK"); // as the phone hands on the stored word before the board is dealt
		hg.toBoard();
		ScoreManager score = field(hg.game.mainScreen, "scoreManager");
		// One tile per letter of the word, with null where a letter is not dealt.
		List<LetterTile> tiles = hg.tilesSpelling("BOOK");
		assertFalse("BOOK is dealt onto the board: " + tiles, tiles.contains(null));

		hg.drag(tiles.get(1), 400, 240); // the first O
		assertTrue(field(tiles.get(1), "isCircleRingActive"));
		// The ring index is the letter's place in the word, so the first O lights index 1.
		assertArrayEquals(new boolean[] {false, true, false, false}, field(score, "isCircleRingActive"));
		hg.drag(tiles.get(2), 400, 240); // the second O, while the first is in the centre
		assertTrue(field(tiles.get(2), "isCircleRingActive"));
		// The second O lights index 2, so repeated letters keep separate places.
		assertTrue(((boolean[]) field(score, "isCircleRingActive"))[2]);
		hg.drag(tiles.get(0), 400, 240);
		// With three of the four letters in, the word is not yet achieved.
		assertFalse(hg.game.isWotdAchieved());
		hg.drag(tiles.get(3), 400, 240);
		RoundEndManager roundEnd = field(hg.game.mainScreen, "roundEndManager");
		// The word counts as achieved only once the round-end animation has run out.
		hg.stepUntil(() -> !roundEnd.isRunningRoundEndAnimation());
		assertTrue(hg.game.isWotdAchieved());
	}
}
