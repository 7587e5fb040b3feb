/*
 * Drives the settings dialog on a returning player's board. Toggling sounds and notifications
 * writes false into the QuadWord preferences, and a second HeadlessGame built from the first reads
 * those values back. A bad code and the upgrade button each log a toast and close the dialog.
 * Escape also closes the dialog, after which the board takes drags again.
 */
package com.bravalia.quadword;

import static com.bravalia.quadword.headless.HeadlessGame.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.bravalia.quadword.headless.HeadlessGame;

public class SettingsTest {

	private static SettingsDialog openSettings(HeadlessGame hg) {
		// Opens the dialog by tapping the screen's settings sprite, and fails at once if the
		// dialog is not up.
		hg.tap((Sprite) field(hg.game.mainScreen, "settingsButton"));
		SettingsDialog settings = field(hg.game.mainScreen, "settingsDialog");
		assertTrue(settings.isSettingsDialogUp());
		return settings;
	}

	@Test
	public void soundsAndNotificationsAreStoredAndReadBackOnTheNextStart() {
		HeadlessGame hg = HeadlessGame.returning().toBoard();
		assertTrue(hg.game.areSoundsEnabled && hg.game.areNotificationsEnabled);
		openSettings(hg);
		// Both switches start on, so one tap each turns them off.
		hg.tap(hg.widget("Sounds")).tap(hg.widget("Notifications"));
		Preferences prefs = Gdx.app.getPreferences("QuadWord");
		// A default of true makes a missing key fail as well as a stored true.
		assertFalse(prefs.getBoolean("soundsEnabled", true) || prefs.getBoolean("notificationsEnabled", true));

		// A second game built from hg stands for the next start, and it must read both switches
		// back as off.
		HeadlessGame next = new HeadlessGame(hg);
		assertFalse(next.game.areSoundsEnabled);
		assertFalse(next.game.areNotificationsEnabled);
	}

	@Test
	public void aWrongCodeSaysSoAndUpgradeAsksToBuyTheAdFreeVersion() {
		HeadlessGame hg = HeadlessGame.returning().toBoard();
		SettingsDialog settings = openSettings(hg);
		// One frame after the text answer lets the code check run and its toast be logged.
		hg.tap(hg.widget("Enter Code")).answerTextInput("NOTACODE").step(1);
		assertTrue(hg.log.contains("Toast: Bad code! Please try again."));
		assertFalse(settings.isSettingsDialogUp());
		assertFalse(hg.game.isGameAdFree());

		openSettings(hg);
		hg.tap(hg.widget("Upgrade"));
		// The last log line is also the failure message, so a wrong toast shows what was actually
		// logged.
		assertTrue(hg.log.get(hg.log.size() - 1), hg.log.get(hg.log.size() - 1).matches("Toast: .*ad-free.*"));
		assertFalse(settings.isSettingsDialogUp());
	}

	@Test
	public void escapeClosesSettingsAndTheBoardTakesADragAgain() {
		Play p = new Play(4);
		SettingsDialog settings = openSettings(p.hg);
		// The key goes straight to the current input processor, as a key press would.
		Gdx.input.getInputProcessor().keyDown(Input.Keys.ESCAPE);
		p.hg.step(1);
		assertFalse(settings.isSettingsDialogUp());
		p.drop(p.pick(true).get(0), HeadlessGame.WIDTH / 2f, HeadlessGame.HEIGHT / 2f);
		// Fifteen of sixteen letters outside shows the drag landed in the centre, so input reaches
		// the board again.
		assertEquals(15, String.join("", p.tiles.getLettersOutsideCircle().values()).length());
	}
}
