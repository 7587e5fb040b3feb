/*
 * Holds the current level's goal: it picks the goal text for that level, draws it on the sliding
 * goal panel, and tests whether a submitted word meets the goal. The constructor loads two fonts
 * from the game's asset manager, sizes them to the virtual width, and hands the heading height to
 * a LevelGoalRectangleManager, which owns the panel sprite and its movement. Each frame, render
 * draws the panel and writes the text at the panel's current height while it moves or is open.
 * renderInCenter draws both at a fixed center spot and clears isSwitchFromCenter, so the next
 * render call sends the panel back to its closed home. checkGoal and getLevelGoalText use the same
 * level numbers, 0 to 20, so both switches must be edited together.
 */
package com.bravalia.quadword;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

public class LevelGoalManager {
	
	/**
	 * Used as a switch key in 0..20. Values above 20 are folded by setLevel; other values match no
	 * case.
	 */
	private int currentLevel = 1;
	/**
	 * Starts false, so the first render call after construction, and the first after each
	 * renderInCenter, sends the panel home.
	 */
	private boolean isSwitchFromCenter = false;
	
	private BitmapFont tinyFont;
	private BitmapFont smallFont;
	
	private int virtualWidth;
	/**
	 * The constructor first fills this with the layout of "LEVEL GOAL" in smallFont. Each drawText
	 * call then replaces it with the layout of the longest goal line in tinyFont.
	 */
	private GlyphLayout bounds;
	
	private float textX;
	private float textY;
	private float centerY;
	private float centerX;
	
	private LevelGoalRectangleManager levelGoalRectangleManager;
	
	public LevelGoalManager(QuadWordGame game, int virtualWidth, int virtualHeight) {

	    tinyFont = game.manager.get("data/roboto-bold-22.fnt", BitmapFont.class);
	    tinyFont.getData().setScale(virtualWidth * 0.0005f);
	    tinyFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	    
	    smallFont = game.manager.get("data/roboto-bold-34.fnt", BitmapFont.class);
	    smallFont.getData().setScale(virtualWidth * 0.0011f);
	    smallFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	    
	    this.virtualWidth = virtualWidth;
	    
	    bounds = new GlyphLayout(smallFont, "LEVEL GOAL");
	    
	    // Right-aligns the heading with a 10-unit margin from the right edge.
	    textX = virtualWidth - bounds.width - 10;
	    textY = virtualHeight - (virtualWidth * 0.0125f);
	    
	    // Two heading heights above the screen middle, for the centered display.
	    centerY = (virtualHeight / 2.0f) + (bounds.height * 2);
	    centerX = (virtualWidth / 2.0f) - (bounds.width / 2);
	    
	    // The heading height goes in as the panel's yOffset, so getY on the panel returns a point
	    // one heading height below the panel's top edge.
	    levelGoalRectangleManager = new LevelGoalRectangleManager(game, virtualWidth, virtualHeight, bounds.height);
	}
	
	public float getLevelGoalTextX() {
		return textX;
	}
	
	public void setLevel(int level) {
		currentLevel = level;
		
		// levels past 20 wrap around to the existing goals
		if (currentLevel > 20) {
			// For example, 21 becomes 1 and 40 becomes 0, which reaches the LS goal that level 0
			// holds. Values of 20 or below, negatives included, are kept as they are.
			currentLevel %= 20;
		}
	}
	
	public boolean touch(float x, float y) {
		return levelGoalRectangleManager.touch(x, y);
	}
	
	private String[] getLevelGoalText() {
		// Always four lines, all empty unless a case fills them, because drawText draws each of
		// the four slots. A level with no case gets four empty strings.
		String goalText[] = new String[4];
		goalText[0] = "";
		goalText[1] = "";
		goalText[2] = "";
		goalText[3] = "";

		switch(currentLevel) {
		
		case 0:
			goalText[0] = "Use the combo";
			goalText[1] = "LS in a word";
			goalText[2] = "";
			goalText[3] = "";
			break;
			
		case 1:
			goalText[0] = "Use double";
			goalText[1] = "letters!";
			goalText[2] = "(ex. BALL)";
			goalText[3] = "";
			break;
			
		case 2:
			goalText[0] = "Use the combo";
			goalText[1] = "NG in a word";
			goalText[2] = "(ex. RING)";
			goalText[3] = "";
			break;
			
		case 3:
			goalText[0] = "Use the letter";
			goalText[1] = "X in a word";
			goalText[2] = "(ex. EXIT)";
			goalText[3] = "";
			break;
			
		case 4:
			goalText[0] = "Find a word";
			goalText[1] = "that ends in ND";
			goalText[2] = "(ex. BAND)";
			goalText[3] = "";
			break;
			
		case 5:
			goalText[0] = "Use the letter";
			goalText[1] = "J in a word";
			goalText[2] = "";
			goalText[3] = "";
			break;
			
		case 6:
			goalText[0] = "Use the combo";
			goalText[1] = "CH in a word";
			goalText[2] = "";
			goalText[3] = "";
			break;
		case 7:
			goalText[0] = "Use double";
			goalText[1] = "vowels in a word";
			goalText[2] = "(ex. MEET)";
			goalText[3] = "";
			break;
		case 8:
			goalText[0] = "Use the letter";
			goalText[1] = "Q in a word";
			goalText[2] = "";
			goalText[3] = "";
			break;
		case 9:
			goalText[0] = "Find a word";
			goalText[1] = "that ends in";
			goalText[2] = "the combo RT";
			goalText[3] = "";
			break;
			
		case 10:
			goalText[0] = "Use three";
			goalText[1] = "vowels in a";
			goalText[2] = "word (AEIOU)";
			goalText[3] = "";
			break;
		case 11:
			goalText[0] = "Use double";
			goalText[1] = "letters in a";
			goalText[2] = "word";
			goalText[3] = "";
			break;
		case 12:
			goalText[0] = "Use the combo";
			goalText[1] = "YS in a word";
			goalText[2] = "";
			goalText[3] = "";
			break;
		case 13:
			goalText[0] = "Use the letter";
			goalText[1] = "Z in a word";
			goalText[2] = "";
			goalText[3] = "";
			break;
			
		case 14:
			goalText[0] = "Find a word";
			goalText[1] = "that ends in";
			goalText[2] = "the combo LM";
			goalText[3] = "";
			break;
			
		case 15:
			goalText[0] = "Find a word";
			goalText[1] = "that uses the";
			goalText[2] = "letter B twice";
			goalText[3] = "";
			break;
			
		case 16:
			goalText[0] = "Use the combo";
			goalText[1] = "RK in a word";
			goalText[2] = "";
			goalText[3] = "";
			break;
			
		case 17:
			goalText[0] = "Use double";
			goalText[1] = "vowels in a";
			goalText[2] = "word";
			goalText[3] = "";
			break;
			
		case 18:
			goalText[0] = "Find a word";
			goalText[1] = "that uses the";
			goalText[2] = "letter G twice";
			goalText[3] = "";
			break;
			
		case 19:
			goalText[0] = "Find a word";
			goalText[1] = "that ends in";
			goalText[2] = "the combo CT";
			goalText[3] = "";
			break;
			
		case 20:
			goalText[0] = "Use three of";
			goalText[1] = "the letter S";
			goalText[2] = "in a word";
			goalText[3] = "";
			break;
		}

		return goalText;
	}
 
	public void render(Batch batch) {
		
		// Runs once per switch from center, so goHome is not re-triggered each frame, which would
		// reset the panel's target and its first-time flag.
		if (!isSwitchFromCenter) {
			isSwitchFromCenter = true;
			levelGoalRectangleManager.goHome();
		}
		
		levelGoalRectangleManager.draw(batch);
		
		// While the panel sits closed, no text is drawn.
		if (levelGoalRectangleManager.isMoving() || levelGoalRectangleManager.isOpen()) {
			
			drawText(batch, centerX, levelGoalRectangleManager.getY());
			
		}
	}
	
	private void drawText(Batch batch, float centerX, float centerY) {
		
		String levelGoalText[] = getLevelGoalText();
		
	    smallFont.draw(batch, "LEVEL GOAL", centerX, centerY);
	    
	    // Line spacing comes from the longest of the four lines, so every line in one goal gets
	    // the same step.
	    bounds = new GlyphLayout(tinyFont, findLongestPhrase(levelGoalText));
	    // The first goal line starts one line height plus virtualWidth/60 below the heading. For
	    // example, with virtualWidth 800 that gap is 13.3 units, and each next line drops one line
	    // height plus 4 units (800 × 0.005).
	    float textNextY = centerY - (bounds.height + (virtualWidth / 60.0f));
	    float goalXPadding = 0;
	    float goalYPadding = virtualWidth * 0.005f;
	    
	    tinyFont.draw(batch, levelGoalText[0], centerX - goalXPadding, textNextY);
	    textNextY -= bounds.height + goalYPadding;
	    tinyFont.draw(batch, levelGoalText[1], centerX - goalXPadding, textNextY);
	    textNextY -= bounds.height + goalYPadding;
	    tinyFont.draw(batch, levelGoalText[2], centerX - goalXPadding, textNextY);
	    textNextY -= bounds.height + goalYPadding;
	    tinyFont.draw(batch, levelGoalText[3], centerX - goalXPadding, textNextY);
	}
	
	/**
	 * forceDraw moves the panel back to the screen center, so any slide in progress is overridden
	 * for this frame.
	 */
	public void renderInCenter(Batch batch) {
		
		levelGoalRectangleManager.forceDraw(batch);
		drawText(batch, centerX, centerY);
		
		isSwitchFromCenter = false;
	}
	
	/**
	 * Returns the first phrase of the greatest length, so on a tie the earlier line wins. If all
	 * four are empty, it returns "".
	 */
	private CharSequence findLongestPhrase(String phrases[]) {
		
		int length = 0;
		CharSequence longestPhrase = "";
		
		for (String w: phrases) {
			if (w.length() > length) {
				length = w.length();
				longestPhrase = w;
			}
		}
		
		return longestPhrase;
	}
	
	/**
	 * Letter tests compare uppercase characters only, so lowercase input matches none of them. A
	 * level with no case returns false.
	 */
	public boolean checkGoal(String theWord) {
		
		boolean result = false;
		
		switch(currentLevel) {
		
		case 0:
			result = checkForTwoLetterCombo(theWord, "LS");
			break;
			
		case 1:
			result = checkForDoubleLetter(theWord);
			break;
		case 2:
			result = checkForTwoLetterCombo(theWord, "NG");
			break;
		case 3:
			result = checkForOneLetterCombo(theWord, "X");
			break;
		case 4:
			result = checkForTwoLetterComboEnding(theWord, "ND");
			break;
		case 5:
			result = checkForOneLetterCombo(theWord, "J");
			break;
		case 6:
			result = checkForTwoLetterCombo(theWord, "CH");
			break;
		case 7:
			result = checkForDoubleLetterAny(theWord, "AEIOU");
			break;
		case 8: 
			result = checkForOneLetterCombo(theWord, "Q");
			break;
		case 9:
			result = checkForTwoLetterComboEnding(theWord, "RT");
			break;
		case 10:
			result = checkForThreeVowels(theWord);
			break;
		case 11:
			result = checkForDoubleLetter(theWord);
			break;
		case 12:
			result = checkForTwoLetterCombo(theWord, "YS");
			break;
		case 13:
			result = checkForOneLetterCombo(theWord, "Z");
			break;
		case 14:
			result = checkForTwoLetterComboEnding(theWord, "LM");
			break;
		case 15:
			// indexOf and lastIndexOf differ only when 'B' occurs at least twice. When it is
			// absent, both are -1 and the result is false.
			result = theWord.indexOf('B') != theWord.lastIndexOf('B');
			break;
		case 16:
			result = checkForTwoLetterCombo(theWord, "RK");
			break;
		case 17:
			result = checkForDoubleLetterAny(theWord, "AEIOU");
			break;
		case 18:
			result = theWord.indexOf('G') != theWord.lastIndexOf('G');
			break;
		case 19:
			result = checkForTwoLetterComboEnding(theWord, "CT");
			break;
		case 20:
			result = checkForThreeOfThisLetter(theWord, "S");
			break;
		}
		
		return result;
	}
	
	private boolean checkForDoubleLetter(String theWord) {
		// A starting value of '\0' keeps the first character from matching. For BALL, index 3
		// ('L') equals the previous 'L', so the result is true.
		char prevLetter = '\0';
		for(int x = 0; x < theWord.length(); x++) {
			char currentLetter = theWord.charAt(x);
			if (currentLetter == prevLetter) {
				return true;
			}
			prevLetter = currentLetter;
		}
		
		return false;
	}
	
	/**
	 * The repeated pair must also be a letter in anyOfTheseLetters. With "AEIOU", the word needs
	 * a doubled vowel side by side, as in MEET.
	 */
	private boolean checkForDoubleLetterAny(String theWord, String anyOfTheseLetters) {
		char prevLetter = '\0';
		for(int x = 0; x < theWord.length(); x++) {
			char currentLetter = theWord.charAt(x);
			if (currentLetter == prevLetter && anyOfTheseLetters.contains(String.valueOf(currentLetter))) {
				return true;
			}
			prevLetter = currentLetter;
		}
		
		return false;
	}
	
	/**
	 * Only the first character of theLetter is compared.
	 */
	private boolean checkForOneLetterCombo(String theWord, String theLetter) {
		
		boolean result = false;
		
		for(int x = 0; x < theWord.length(); x++) {
			char currentLetter = theWord.charAt(x);
			if (currentLetter == theLetter.charAt(0)) {
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	private boolean checkForTwoLetterCombo(String theWord, String combo) {
		char prevLetter = '\0';
		for(int x = 0; x < theWord.length(); x++) {
			char currentLetter = theWord.charAt(x);
			// The pair must be adjacent and in order. For RING, 'N' at index 2 is followed by 'G'
			// at index 3.
			if (prevLetter == combo.charAt(0) && currentLetter == combo.charAt(1)) {
				return true;
			}
			prevLetter = currentLetter;
		}
		
		return false;
	}
	
	/**
	 * Looks only at indexes 2 and 3, so it tests the word's ending only for four-letter words, and
	 * it needs at least four characters or charAt throws. For BAND, 'N' and 'D' match the combo
	 * ND.
	 */
	private boolean checkForTwoLetterComboEnding(String theWord, String combo) {
		if (theWord.charAt(2) == combo.charAt(0) && theWord.charAt(3) == combo.charAt(1)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Counts every vowel occurrence, repeats included, so AREA (A, E, A) passes.
	 */
	private boolean checkForThreeVowels(String theWord) {
		
		int count = 0;
		
		String anyOfTheseLetters = "AEIOU";
		
		for(int x = 0; x < theWord.length(); x++) {
			char currentLetter = theWord.charAt(x);
			if ( anyOfTheseLetters.contains(String.valueOf(currentLetter))) {
				count++;
			}
		}
		
		if (count >= 3) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Counts occurrences of the first character of theLetter. For MISSES with "S", the count
	 * reaches 3 and the result is true.
	 */
	private boolean checkForThreeOfThisLetter(String theWord, String theLetter) {
		
		int count = 0;
		boolean result = false;
		
		for(int x = 0; x < theWord.length(); x++) {
			char currentLetter = theWord.charAt(x);
			if (currentLetter == theLetter.charAt(0)){
				count++;
			}
		}
		
		if (count >= 3) {
			result = true;
		}
		
		return result;
	}
}
