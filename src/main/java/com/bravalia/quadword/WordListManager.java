/*
 * Holds the loaded word list and uses it in two ways: it checks whether any arrangement of a set
 * of letters spells a listed word, and it picks a random listed word that can be built from
 * letters already on the four colored tiles, working out which new letters must be shuffled in.
 * checkAllPermutations fills foundWords, which setFoundWordsToUsed and isFoundWordsAlreadyUsed
 * then read, so it must run first. getNewLettersToShuffleIn drives isContainingLetters, which
 * fills newLettersToScramble and winningTilesOnBoard. Both maps are reused across calls and handed
 * out by reference, so a later call overwrites what an earlier caller holds.
 */
package com.bravalia.quadword;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class WordListManager {

    private static final String TAG = "WordListManager";
    /**
     * Per-color letters the caller should add to the board; cleared and rebuilt on each successful
     * match and returned directly by getNewLettersToShuffleIn.
     */
    private Map<QuadColor,String> newLettersToScramble;
    private List<String> myWordList;
    private boolean foundFlag = false;
    private List<String> foundWords = new ArrayList<String>();
    private List<String> usedWords = new ArrayList<String>();
    /**
     * Only the tiles that spell the chosen word: the board letters it reuses plus the new letters
     * it needs, without the random padding.
     */
    private Map<QuadColor,String> winningTilesOnBoard = new HashMap<QuadColor, String>();
    private String wordOnBoard = null;

    public WordListManager (QuadWordGame game) {
        // The word list must already be loaded by the game's asset manager under this path;
        // lookups use List.contains, so each check is a linear scan.
        WordList wordList =   game.manager.get("data/wordlist.txt", WordList.class);
        myWordList = wordList.getWordList();


        // Seeds one empty entry per color so the map has four keys before any match.
        newLettersToScramble = new HashMap<QuadColor, String>();
        newLettersToScramble.put(QuadColor.BLUE, "");
        newLettersToScramble.put(QuadColor.RED, "");
        newLettersToScramble.put(QuadColor.YELLOW, "");
        newLettersToScramble.put(QuadColor.GREEN, "");
    }

    public boolean isWordInList (String wordToCheck) {
        return (myWordList.contains(wordToCheck));
    }

    /**
     * Clears the previous call's results before searching; returns true if at least one
     * permutation is a listed word.
     */
    public boolean checkAllPermutations (String letters) {
        foundFlag = false;
        foundWords.clear();
        return permutation("", letters);
    }

    public List<String> getFoundWordList () {
        return foundWords;
    }
    /**
     * Words are appended without a duplicate check, so the same word can appear in usedWords more
     * than once.
     */
    public void setFoundWordsToUsed () {
        for (String word : foundWords) {
            usedWords.add(word);
        }
    }
    /**
     * True if any word from the latest checkAllPermutations call was already marked used.
     */
    public boolean isFoundWordsAlreadyUsed () {
        for (String word : foundWords) {
            if (usedWords.contains(word)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds every ordering by moving each remaining character onto the prefix in turn and
     * recursing on the rest, and looks up each full ordering at a leaf. Four letters give 4! = 24
     * leaves; repeated letters produce identical orderings, which the contains check keeps out of
     * foundWords. The return value is the shared foundFlag, so it reports a hit anywhere in the
     * whole search, not just in this branch.
     */
    private boolean permutation(String prefix, String str) {
        int n = str.length();
        if (n == 0) {
            if (myWordList.contains(prefix)) {
                foundFlag = true;
                if (!foundWords.contains(prefix)) {
                    foundWords.add(prefix);
                }
            }
        } else {
            for (int i = 0; i < n; i++) {
                permutation(prefix + str.charAt(i), str.substring(0, i) + str.substring(i + 1, n));
            }
        }
        return foundFlag;
    }

    public String getRandomWord () {
        // Math.random() is below 1, so the index lies in 0..size-1; an empty list makes get throw.
        // The chosen word is also stored in wordOnBoard.
        int index = (int) Math.floor(Math.random()*myWordList.size());
        wordOnBoard = myWordList.get(index);
        return wordOnBoard;
    }

    /**
     * Tries up to 60 random words in three tiers of 20, first demanding 3 letters shared with the
     * board, then 2, then 1; loopCounter carries over, so each tier gets only the tries left to
     * it. Returns the shared newLettersToScramble map on success and null if all 60 tries fail.
     */
    public Map<QuadColor,String> getNewLettersToShuffleIn(Map<QuadColor,String> myMapOfLetters) {
        int loopCounter = 0;
        boolean wordFound = false;
        Map<QuadColor,String> winningWords = null;

        // first pass: the word must use at least 3 letters already on the board
        while (loopCounter < 20 && !wordFound) {
            String randomWord = getRandomWord();
            wordFound =  isContainingLetters(randomWord, myMapOfLetters, 3);
            loopCounter++;
            if (wordFound)
                Gdx.app.debug(TAG, "Did it in first pass");
        }
        while (loopCounter < 40 && !wordFound) {
            String randomWord = getRandomWord();
            wordFound =  isContainingLetters(randomWord, myMapOfLetters, 2);
            loopCounter++;
            if (wordFound)
                Gdx.app.debug(TAG, "Did it in second pass");
        }
        while (loopCounter < 60 && !wordFound) {
            String randomWord = getRandomWord();
            wordFound = isContainingLetters(randomWord, myMapOfLetters, 1);
            loopCounter++;
            if (wordFound)
                Gdx.app.debug(TAG, "Did it in third pass");
        }
        if (wordFound) {
            winningWords = newLettersToScramble;
        }
        return winningWords;
    }

    /**
     * Collects at most one usable board letter per color; if their total reaches the threshold, it
     * computes the missing letters, records the winning tiles before padding so they hold only
     * real word letters, and then fills the remaining colors with random letters.
     */
    private boolean isContainingLetters(String randomWord, Map<QuadColor,String> myMapOfLetters, int atLeastHowManyLetters) {
        Gdx.app.debug(TAG,"Checking word " + randomWord + " against " + myMapOfLetters);
        Map<QuadColor,String> foundLetters = getAllLettersInsideWord(randomWord, myMapOfLetters);

        if (getLetterCount(foundLetters) < atLeastHowManyLetters) {
            Gdx.app.debug(TAG,"Found these letters: "+foundLetters.values().toString()+" | not enough, wanted " + atLeastHowManyLetters + " letters.");
            return false;
        } else {
            Gdx.app.debug(TAG,"Found these letters: "+foundLetters.values().toString()+" | enough! wanted " + atLeastHowManyLetters + " letters.");
            getAllLettersNotInWord(randomWord, foundLetters);
            Gdx.app.debug(TAG,"Letters needed: " + newLettersToScramble);
            storeWinningWord(foundLetters);
            padNewLettersToFour();
            Gdx.app.debug(TAG,"Final scrambling letters " +  newLettersToScramble);
            return true;
        }
    }

    private void storeWinningWord(Map<QuadColor,String> foundLetters) {
        winningTilesOnBoard.clear();
        for (Map.Entry<QuadColor, String> entry : foundLetters.entrySet()) {
            if (entry.getValue().length() != 0) {
                winningTilesOnBoard.put(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<QuadColor, String> entry : newLettersToScramble.entrySet()) {
            if (entry.getValue().length() != 0) {
                winningTilesOnBoard.put(entry.getKey(), entry.getValue());
            }
        }
        Gdx.app.debug(TAG,"Winning letters: " +  winningTilesOnBoard);
    }

    /**
     * Each value holds zero or one letter here, so the sum equals the number of colors that
     * contributed a letter.
     */
    private int getLetterCount(Map<QuadColor,String> foundLetters) {
        int count = 0;
        for (String l : foundLetters.values()) {
            count += l.length();
        }
        return count;
    }

    /**
     * Gives every color that is still empty a weighted random letter, including colors whose board
     * letter is part of the word, so each color ends up with one new letter.
     */
    private void padNewLettersToFour() {
        for (Map.Entry<QuadColor, String> entry : newLettersToScramble.entrySet()) {
            if (entry.getValue().length() == 0) {
                char c = getRandomLetter();
                entry.setValue(String.valueOf(c));
            }
        }
    }

    /**
     * Draws from 0..100 (101 values) and maps the draw through cumulative thresholds, so each
     * letter's weight is the width of its band: 'A' covers 0..8, which is 9 of 101, 'Q' only 69,
     * and 'Z' takes 99 and 100.
     */
    public char getRandomLetter() {
        Random r = new Random();
        int random = r.nextInt(101);
        if (random < 9)
            return 'A';
        if (random < 11)
            return 'B';
        if (random < 13)
            return 'C';
        if (random < 17)
            return 'D';
        if (random < 26)
            return 'E';
        if (random < 28)
            return 'F';
        if (random < 31)
            return 'G';
        if (random < 33)
            return 'H';
        if (random < 42)
            return 'I';
        if (random < 43)
            return 'J';
        if (random < 46)
            return 'K';
        if (random < 50)
            return 'L';
        if (random < 53)
            return 'M';
        if (random < 59)
            return 'N';
        if (random < 67)
            return 'O';
        if (random < 69)
            return 'P';
        if (random < 70)
            return 'Q';
        if (random < 76)
            return 'R';
        if (random < 82)
            return 'S';
        if (random < 88)
            return 'T';
        if (random < 92)
            return 'U';
        if (random < 94)
            return 'V';
        if (random < 96)
            return 'W';
        if (random < 97)
            return 'X';
        if (random < 99)
            return 'Y';
        return 'Z';
    }

    /**
     * Appends each letter of the word that the board can't cover, then hands those letters out in
     * order to the colors whose found letter is empty, following the map's iteration order.
     * Example with the word EGGS and one G found on the board: E is added; the first G is added
     * because the word has two G's against one on the board; the second G is skipped because one G
     * is already added and the board covers the other; S is added, giving EGS.
     */
    private void getAllLettersNotInWord(String randomWord, Map<QuadColor, String> winningTiles) {
        StringBuilder sb = new StringBuilder();
        List<String> addedLetters = new ArrayList<String>();

        for (int i = 0; i < randomWord.length(); ++i) {
            String letterInWord = String.valueOf(randomWord.charAt(i));
            if ((!doesMapContain(winningTiles, letterInWord, randomWord, addedLetters.toString())) &&  // is this letter used on the cube?
                    (!containsWithDuplicates(addedLetters, letterInWord, randomWord))) {  // have we already used this letter?
                // We have a letter to add to the word!
                sb.append(letterInWord);
                addedLetters.add(letterInWord);
            }
        }
        // Remove any previous letters to scramble
        newLettersToScramble.clear();
        // myIndex advances only when a letter is placed, so each letter of sb goes to at most one
        // color, and letters beyond the number of empty colors get no slot.
        int myIndex = 0;
        for (Map.Entry<QuadColor, String> oriEntries : winningTiles.entrySet()) {
            String s = "";
            if (oriEntries.getValue().length() == 0) {
                if (sb.length() > myIndex) {
                    s = String.valueOf(sb.charAt(myIndex));
                    ++myIndex;
                }
            }
            newLettersToScramble.put(oriEntries.getKey(), s);
        }
    }


    /**
     * True when the word's occurrences of the letter that are not yet added equal the number of
     * tiles holding it, meaning the board covers the rest. currentLetters is the added list's
     * toString, such as "[E, G]", so only its letters can match a one-letter test.
     */
    private boolean doesMapContain(Map<QuadColor, String> winningTiles, String testLetter, String randomWord, String currentLetters) {


        int cwCount = getOccurrencesInWord(randomWord, testLetter);
        int ccCount = getOccurrencesInWord(currentLetters, testLetter);

        int letterOnCubeCount = 0;

        for (String s : winningTiles.values()) {
            if (s.contains(testLetter)) {
                letterOnCubeCount++;
            }
        }
        int letterReallyOnCubeCount = cwCount - ccCount;
        return (letterReallyOnCubeCount == letterOnCubeCount);
    }


    private int getOccurrencesInWord(String word, String letter) {
        int count = 0;
        for (int i=0; i<word.length(); i++) {
            if (String.valueOf(word.charAt(i)).equals(letter))
                ++count;
        }
        return count;
    }

    /**
     * For each color, takes the first letter of its string that appears in the word and whose
     * occurrences are not all claimed yet, so a word with two G's can take a G from two colors but
     * not from three. Colors with no usable letter map to an empty string, and which color claims
     * a shared letter depends on HashMap iteration order.
     */
    private Map<QuadColor, String> getAllLettersInsideWord(String randomWord, Map<QuadColor,String> mapOfLetters) {
        Map<QuadColor, String> foundLetters = new HashMap<QuadColor, String>();
        List<String> addedLetters = new ArrayList<String>();

        for (Map.Entry<QuadColor, String> entry : mapOfLetters.entrySet()) {
            String myLetterFound = "";
            for (int i=0; i<entry.getValue().length(); ++i) {
                String candidateLetter = String.valueOf(entry.getValue().charAt(i));
                if (randomWord.contains(candidateLetter) && (!containsWithDuplicates(addedLetters, candidateLetter, randomWord))){
                    myLetterFound = candidateLetter;
                    addedLetters.add(candidateLetter);
                    break;
                }
            }
            foundLetters.put(entry.getKey(), myLetterFound);
        }
        return foundLetters;
    }

    /**
     * True once the list holds as many copies of the letter as the word has, meaning no further
     * occurrence is free; for a letter absent from the word both counts are zero, so it also
     * returns true.
     */
    private boolean containsWithDuplicates(List<String> addedLetters, String candidateLetter, String randomWord) {

        int occurrencesInWord = getOccurrencesInWord(randomWord, candidateLetter);
        int occurrencesInList = 0;
        for (String s : addedLetters) {
            if (s.equals(candidateLetter))
                ++occurrencesInList;
        }

        return (occurrencesInWord == occurrencesInList);
    }

    /**
     * Returns the live map, which the next successful match clears and refills.
     */
    public Map<QuadColor,String> getWinningWordMap() {
        return winningTilesOnBoard;
    }
}
