/*
 * Tests WordListManager on small word lists, loaded the same way the game loads them.
 * checkAllPermutations reports the list words spelt by any order of four letters.
 * getNewLettersToShuffleIn picks one new letter for each colour so that, together with the letters
 * left on the board, some list word can be made, or gives null when none can.
 */
package com.bravalia.quadword;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.bravalia.quadword.headless.HeadlessGame;

public class WordListManagerTest {

	/** A WordListManager over the given word list, as the game loads it. */
	private static WordListManager wordList(String words) throws IOException {
		new HeadlessGame(); // Gdx.files and Gdx.app
		File file = File.createTempFile("wordlist", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), words.getBytes(StandardCharsets.US_ASCII));
		// Every asset name resolves to the temp file, so the game's own path data/wordlist.txt
		// loads these words.
		FileHandleResolver resolver = name -> Gdx.files.absolute(file.getPath());
		QuadWordGame game = new QuadWordGame();
		game.manager = new AssetManager(resolver);
		game.manager.setLoader(WordList.class, new WordListLoader(resolver));
		game.manager.load("data/wordlist.txt", WordList.class);
		// Blocks until the list is loaded, so WordListManager finds it in the manager.
		game.manager.finishLoading();
		return new WordListManager(game);
	}

	private static Map<QuadColor, String> board(String red, String yellow, String blue, String green) {
		Map<QuadColor, String> board = new EnumMap<>(QuadColor.class);
		board.put(QuadColor.RED, red);
		board.put(QuadColor.YELLOW, yellow);
		board.put(QuadColor.BLUE, blue);
		board.put(QuadColor.GREEN, green);
		return board;
	}

	@Test
	public void everyOrderOfTheLettersIsTriedAndOnlyThisCallsWordsAreReported() throws IOException {
		// The words are comma separated, in the format this loader is given.
		WordListManager words = wordList("NEST,SENT,STAB,TENS");
		assertTrue(words.checkAllPermutations("SNET"));
		// S, N, E, T give NEST, SENT and TENS but not STAB.
		assertEquals(new HashSet<>(asList("NEST", "SENT", "TENS")), new HashSet<>(words.getFoundWordList()));
		assertEquals(3, words.getFoundWordList().size());
		assertFalse(words.checkAllPermutations("SNEB"));
		// Each call replaces the found list, so a miss leaves it empty.
		assertTrue(words.getFoundWordList().isEmpty());
	}

	@Test
	public void repeatedLettersFindTheWordOnceAndCountAsOftenAsTheyAreDealt() throws IOException {
		WordListManager words = wordList("BOOK,BONK");
		// The two O's make every order appear twice, yet BOOK is reported only once.
		assertTrue(words.checkAllPermutations("OKBO"));
		assertEquals(asList("BOOK"), words.getFoundWordList());
		// One O and no N spell neither BOOK nor BONK.
		assertFalse(words.checkAllPermutations("OKBK"));
	}

	@Test
	public void newLettersCompleteAWordWithTheLettersLeftOnTheBoardOrThereIsNone() throws IOException {
		WordListManager words = wordList("BOOK");
		// Left on the board are B in red, O in yellow and K in green, with no letter of BOOK in
		// blue.
		Map<QuadColor, String> in = words.getNewLettersToShuffleIn(board("XBZ", "QOV", "ZZZ", "PKJ"));
		assertEquals("O", in.get(QuadColor.BLUE)); // the second O, which no colour left on the board has
		assertEquals(4, in.size());
		// Every colour gets one new capital letter, not only the colour that completes the word.
		assertTrue(in.toString(), String.join("", in.values()).matches("[A-Z]{4}"));
		// The winning word is laid out one letter per colour, from red to green.
		assertEquals(board("B", "O", "O", "K"), words.getWinningWordMap());

		// No B, O or K is left in any colour, so one new letter per colour cannot complete BOOK
		// and the answer is null.
		assertNull(words.getNewLettersToShuffleIn(board("XYZ", "QXV", "ZZZ", "PXJ")));
	}
}
