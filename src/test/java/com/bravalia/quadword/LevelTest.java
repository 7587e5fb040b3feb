/*
 * Tests levels through the Play helper: six rounds at level 1 with its double-letter goal met open
 * the level-end dialog with a 200 bonus, whose button moves to level 2 with the bonus added, one
 * more power-up and a new timed round. It also checks that the goal panel ends exactly at its
 * home, and that a letter-twice goal counts only the letter it names.
 */
package com.bravalia.quadword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.bravalia.quadword.headless.HeadlessGame;

public class LevelTest {

	@Test
	public void sixRoundsEndTheLevelWithItsGoalBonusAndOkStartsTheNextWithOneMorePowerUp() {
		Play p = new Play(4);
		LevelManager levels = p.get("levelManager");
		// Level 1's goal is a double letter: the wildcard makes one tile of each colour spell BALL.
		List<LetterTile> ball = new ArrayList<>();
		// The first tile of each colour; the drops and letter taps below settle what each shows.
		for (QuadColor c : QuadColor.values()) ball.add(p.tiles(c).get(0));
		for (int i = 0; i < 4; i++) {
			// Each tile is dropped at 712, 400, a letter is tapped to set it, and 30 frames let
			// the change settle.
			p.drop(ball.get(i), 712, 400);
			p.hg.tap(p.hg.widget("BALL".substring(i, i + 1)));
			p.hg.step(30);
		}
		assertEquals(0, p.powerUps());
		p.round(ball);
		// Rounds 2 to 6 play any word from pick(true); the level must still be 1 before each of
		// them.
		for (int round = 2; round <= 6; round++) {
			assertEquals(1, levels.getLevel());
			p.round(p.pick(true));
		}

		assertTrue(p.<Boolean>get("isLevelEndDialogUp"));
		Dialog dialog = p.get("levelEndDialog");
		assertNotNull(dialog.getStage());
		assertTrue(p.<Boolean>get("isAnimatingImageStar2")); // the goal earns the second star
		int levelScore = p.<ScoreManager>get("scoreManager").getLevelScore();
		assertNotNull(p.hg.widget("Level goal bonus: 200"));
		// The dialog shows the level score, the bonus and their sum.
		assertNotNull(p.hg.widget("Score: " + levelScore + " + 200 = " + (levelScore + 200)));
		int score = p.score();

		p.hg.tap(Play.find(dialog.getButtonTable(), TextButton.class));
		assertNull(dialog.getStage());
		assertEquals(2, levels.getLevel());
		// Tapping the dialog's button adds the bonus to the running score.
		assertEquals(score + 200, p.score());
		assertEquals(1, p.powerUps());
		assertEquals(2, (int) HeadlessGame.field(p.get("levelGoalManager"), "currentLevel"));
		// the first round of level 2 is dealt and timed
		assertEquals(16, String.join("", p.tiles.getLettersOutsideCircle().values()).length());
		float start = p.time();
		p.hg.step(60);
		// 60 steps must move the timer by about 1 s, so each step stands for 1/60 s.
		assertEquals(start + 1, p.time(), 0.1f);
	}

	@Test
	public void theGoalPanelSlidesAllTheWayToItsSpotAndItsWordEndMoveStartsAfterASecond() {
		Play p = new Play(4);
		LevelGoalRectangleManager panel = HeadlessGame.field(p.get("levelGoalManager"), "levelGoalRectangleManager");
		Sprite rect = HeadlessGame.field(panel, "dropRectangle");
		// Any drop counts as the first touch; where the tile lands doesn't matter here.
		p.drop(p.tiles(QuadColor.RED).get(0), 100, 100); // the first touch sends the panel from the centre
		p.hg.stepUntil(() -> !panel.isMoving());
		float homeY = HeadlessGame.field(panel, "homeY");
		// Zero tolerance: the slide must end exactly on homeY, not merely near it.
		assertEquals(homeY, rect.getY(), 0f);

		panel.startWordEndAnimation();
		p.hg.stepSeconds(3);
		// Three seconds covers the one-second wait and the move, and the panel must be back
		// exactly at home on both axes.
		assertEquals(homeY, rect.getY(), 0f);
		assertEquals(HeadlessGame.<Float>field(panel, "homeX"), rect.getX(), 0f);
	}

	@Test
	public void aLetterTwiceGoalTakesTheLetterApartToo() {
		LevelGoalManager goal = new Play(4).get("levelGoalManager");
		goal.setLevel(15); // "Find a word that uses the letter B twice"
		// BLOB has its two B's apart, and that still counts; BALL's double letter is L, not B.
		assertTrue(goal.checkGoal("BLOB"));
		assertFalse(goal.checkGoal("BALL"));
	}
}
