/*
 * Plays a first start through: the help dialog is closed with OK, then each of four onboarding
 * steps names a quadrant and a slot, and the test drags that quadrant's onboarding tile there. The
 * tiles must spell TENS, end onboarding and write firstTimePlayed false, and a second start from
 * the same install must show neither help nor onboarding.
 */
package com.bravalia.quadword;

import static com.bravalia.quadword.headless.HeadlessGame.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.bravalia.quadword.headless.HeadlessGame;

public class FirstPlayTest {

	@Test
	public void firstStartShowsHelpAndOnboardingWhichTheTilesFinishForGood() {
		HeadlessGame hg = new HeadlessGame().toBoard();
		// field reads private members by name, so renaming one in MainScreen breaks this test only
		// when it runs.
		HelpDialog help = field(hg.game.mainScreen, "helpDialog");
		OnboardingManager onboarding = field(hg.game.mainScreen, "onboardingManager");
		TileManager tiles = field(hg.game.mainScreen, "tileManager");
		assertTrue(help.isHelpDialogUp());
		assertNotNull(hg.widget("Drag one letter of each"));
		hg.tap(hg.widget("OK"));
		assertFalse(help.isHelpDialogUp());

		String spelled = "";
		for (int i = 0; i < 4; i++) { // each tile to the slot the overlay shows
			assertTrue(onboarding.getIsOnboardingActivated());
			// Read again on every pass because the onboarding manager moves them on after each
			// drop.
			QuadColor quad = field(onboarding, "currentQuadrant");
			int slot = field(onboarding, "currentIndex");
			LetterTile tile = tiles.getOnboardingTile(quad);
			spelled += tile.getLetter();
			// centerTileX holds one x per slot, and all slots share centerTileY.
			hg.drag(tile, ((int[]) field(onboarding, "centerTileX"))[slot], (int) field(onboarding, "centerTileY"));
		}
		assertEquals("TENS", spelled);
		assertFalse(onboarding.getIsOnboardingActivated());
		// The default is true, so this passes only once false has been written.
		assertFalse(Gdx.app.getPreferences("QuadWord").getBoolean("firstTimePlayed", true));

		HeadlessGame next = new HeadlessGame(hg).toBoard();
		assertFalse(((HelpDialog) field(next.game.mainScreen, "helpDialog")).isHelpDialogUp());
		assertFalse(((OnboardingManager) field(next.game.mainScreen, "onboardingManager")).getIsOnboardingActivated());
	}
}
