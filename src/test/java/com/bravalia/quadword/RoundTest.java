/*
 * Plays rounds on the board and checks scoring and the combo. A dropped word ends the round with
 * the timer paused, scores ten points for each list word its letters spell, multiplied by the
 * combo, and then deals the next round. A non-word leaves the round running and resets the combo
 * to one. A second test drives the level-one hint shake.
 */
package com.bravalia.quadword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.bravalia.quadword.headless.HeadlessGame;
import com.bravalia.quadword.quads.Quad;

public class RoundTest {

	/** How many words of the list the tiles' letters spell, in any order. */
	private static int wordsOf(Play p, List<LetterTile> four) {
		String letters = "";
		for (LetterTile t : four) letters += t.getLetter();
		// Uses the same sorted-letter key as Play.pick, so with NEST, SENT and TENS in the list
		// the letters S, N, E, T give 3.
		String key = Play.sorted(letters);
		return (int) p.wordList().stream()
				.filter(w -> Play.sorted(w).equals(key)).count();
	}

	@Test
	public void aWordEndsTheRoundAndScoresByTheComboANonWordResetsTheCombo() {
		Play p = new Play(4);
		ScoreManager score = p.get("scoreManager");
		RoundEndManager end = p.get("roundEndManager");

		List<LetterTile> word = p.pick(true);
		int words = wordsOf(p, word);
		p.dropInCentre(word);
		assertTrue(end.isRunningRoundEndAnimation());
		float paused = p.time();
		// Thirty frames during the animation must not move the timer.
		p.hg.step(30);
		assertEquals(paused, p.time(), 0f);
		p.hg.stepUntil(() -> !end.isRunningRoundEndAnimation());
		// The combo starts at 1, so the first word scores words × 10 × 1 and then raises the combo
		// to 2.
		assertEquals(words * 10, p.score());
		assertEquals(2, score.getCombo());
		// the next round is dealt: every tile home again and the timer restarted
		assertEquals(16, String.join("", p.tiles.getLettersOutsideCircle().values()).length());
		assertTrue(p.time() < 0.1f);
		p.hg.step(60);
		// Sixty frames count as about one second on the timer.
		assertEquals(1, p.time(), 0.1f);

		word = p.pick(true);
		int before = p.score();
		words = wordsOf(p, word);
		p.round(word);
		// The combo of 2 reached by the first word doubles this one: for example, 3 words give 3 ×
		// 10 × 2 = 60 points.
		assertEquals(before + words * 10 * 2, p.score());
		assertEquals(3, score.getCombo());

		before = p.score();
		p.dropInCentre(p.pick(false));
		assertTrue(p.<Boolean>get("isNotAWordInCenter"));
		assertFalse(end.isRunningRoundEndAnimation());
		// A non-word drops the combo from 3 back to 1 without scoring anything.
		assertEquals(1, score.getCombo());
		assertEquals(before, p.score());
		float running = p.time();
		p.hg.step(60);
		// The timer keeps running here, unlike during a round end.
		assertEquals(running + 1, p.time(), 0.1f);
	}

	@Test
	public void aTouchDuringLevelOnesHintShakeSendsTheShakingTilesHomeAndTheirWordCanBePlayed() {
		Play p = new Play(4);
		RoundEndManager end = p.get("roundEndManager");
		// At 10.5 seconds into level one the hint shake is under way, so each quad has a
		// shakingLetter.
		p.hg.stepSeconds(10.5f);
		Map<QuadColor, Quad> quads = HeadlessGame.field(p.tiles, "quadrants");
		List<LetterTile> shaking = new ArrayList<>();
		// Captured before the touch, so the same tiles are checked after it.
		for (QuadColor c : QuadColor.values()) shaking.add(HeadlessGame.field(quads.get(c), "shakingLetter"));
		// A press and release at the centre, one frame each, is the touch that interrupts the
		// shake.
		p.hg.touchDown(HeadlessGame.WIDTH / 2, HeadlessGame.HEIGHT / 2).step(1).touchUp().step(1);
		for (LetterTile t : shaking) {
			assertEquals(t.getHomeX(), t.getX(), 0f);
			assertEquals(t.getHomeY(), t.getY(), 0f);
		}
		// a touch after the shake leaves a tile parked in the centre where it is
		p.drop(shaking.get(0), HeadlessGame.WIDTH / 2f, HeadlessGame.HEIGHT / 2f);
		assertTrue(shaking.get(0).isTileLockedInside());
		// The three other shaking tiles complete the word and the round ends, so the shake's four
		// tiles spell a list word.
		p.dropInCentre(shaking.subList(1, 4));
		assertTrue(end.isRunningRoundEndAnimation());
	}
}
