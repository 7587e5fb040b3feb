/*
 * Starts a returning player's headless game at the board with a chosen power-up count and reads
 * the screen's private state by reflection, so tests can act through taps and drags and then check
 * what the game holds. The constructor must run first: get reads from screen, and tiles is read
 * through get, so screen has to be assigned before tiles. pick searches the dealt tiles for a word
 * or a non-word. drop, dropInCentre, round and press drive input, and each returns this so calls
 * can be chained.
 */
package com.bravalia.quadword;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.bravalia.quadword.headless.HeadlessGame;
import com.bravalia.quadword.quads.Quad;

/** Test helper for play on the board: a returning player's game, its board and its counters. */
final class Play {
	final HeadlessGame hg;
	final MainScreen screen;
	final TileManager tiles;

	/** Starts with the stored number of power-ups, as MainActivity restores it. */
	Play(int powerUps) {
		hg = HeadlessGame.returning();
		// The count is set before toBoard, so the board is reached with this count already in the
		// game.
		hg.game.setNumberOfPowerUps(powerUps);
		hg.toBoard();
		screen = hg.game.mainScreen;
		tiles = get("tileManager");
	}

	<T> T get(String field) {
		// Always reads from the screen captured at construction, so after a replay puts in a new
		// MainScreen this still reads the old one.
		return HeadlessGame.field(screen, field);
	}

	float time() {
		// Read from the game's current timer rather than through screen, so it also follows a new
		// screen after a replay.
		return HeadlessGame.field(hg.game.getTimer(), "time");
	}

	int score() {
		return this.<ScoreManager>get("scoreManager").getScore();
	}

	/** The count shown on the board, checked against the one handed on to the game. */
	int powerUps() {
		int shown = get("numberOfPowerUpsLeft");
		if (shown != hg.game.getNumberOfPowersUps()) throw new AssertionError("power-ups not handed on");
		return shown;
	}

	List<LetterTile> tiles(QuadColor color) {
		// The tile manager groups tiles by colour in its quadrants map, one Quad per colour, each
		// with its own letters list.
		Map<QuadColor, Quad> quads = HeadlessGame.field(tiles, "quadrants");
		return HeadlessGame.field(quads.get(color), "letters");
	}

	List<LetterTile> allTiles() {
		List<LetterTile> all = new ArrayList<>();
		// The order is QuadColor's declared order, then each quad's own list order.
		for (QuadColor c : QuadColor.values()) all.addAll(tiles(c));
		return all;
	}

	/** One tile of each colour whose letters make a word of the list in some order, or make none. */
	List<LetterTile> pick(boolean word) {
		Set<String> words = new HashSet<>();
		// Each word is keyed by its sorted letters, so any order of the four dealt letters
		// matches; NEST, SENT and TENS all give the key ENST.
		for (String w : wordList()) words.add(sorted(w));
		// Tries every red, yellow, blue, green combination in list order and returns the first
		// whose key is in the set when word is true, or absent when it is false; with four tiles
		// per colour that is up to 256 tries.
		for (LetterTile r : tiles(QuadColor.RED)) for (LetterTile y : tiles(QuadColor.YELLOW))
			for (LetterTile b : tiles(QuadColor.BLUE)) for (LetterTile g : tiles(QuadColor.GREEN))
				if (words.contains(sorted(r.getLetter() + y.getLetter() + b.getLetter() + g.getLetter())) == word)
					return Arrays.asList(r, y, b, g);
		throw new AssertionError("no such four tiles on the board");
	}

	List<String> wordList() {
		return hg.game.manager.get("data/wordlist.txt", WordList.class).getWordList();
	}

	static String sorted(String letters) {
		char[] c = letters.toCharArray();
		Arrays.sort(c);
		return new String(c);
	}

	Play drop(LetterTile tile, float x, float y) {
		hg.drag(tile, x, y);
		return this;
	}

	Play dropInCentre(List<LetterTile> four) {
		// Each tile is dropped separately at the screen's midpoint, in list order.
		for (LetterTile t : four) drop(t, HeadlessGame.WIDTH / 2f, HeadlessGame.HEIGHT / 2f);
		return this;
	}

	/** Drops the four tiles into the centre and runs the round's end. */
	Play round(List<LetterTile> four) {
		// Taken before the drop, so the wait below watches the manager that the last drop set
		// running.
		RoundEndManager end = get("roundEndManager");
		dropInCentre(four);
		hg.stepUntil(() -> !end.isRunningRoundEndAnimation());
		return this;
	}

	Play press(String button) {
		hg.tap(this.<Sprite>get(button));
		return this;
	}

	/** The first actor of the type below root. */
	static <T extends Actor> T find(Group root, Class<T> type) {
		// Depth first: each child is checked before its own children and the first match in that
		// order wins; gives null when nothing matches.
		for (Actor a : root.getChildren()) {
			if (type.isInstance(a)) return type.cast(a);
			T found = a instanceof Group ? find((Group) a, type) : null;
			if (found != null) return found;
		}
		return null;
	}
}
