/*
 * Runs the end-of-round display that lines the four center tiles up to spell each winning word in
 * turn and celebrates each one. After setWinningWordList and setTilesInCenter,
 * startRoundEndAnimation reorders the words, saves the tiles' home spots and sends the tiles to
 * spell the first word. draw, called every frame, waits until no tile is moving, fires the sound,
 * confetti, +10 and word-of-the-day effects once per word, holds for HOLD_TIME and then moves on.
 * After the last word the tiles go back to their saved homes and isEndOfRoundAnimationComplete
 * reports true once.
 */
package com.bravalia.quadword;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.bravalia.quadword.units.Mm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RoundEndManager {

    private static final String TAG = "RoundEndManager";

    private PlusTenManager plusTenManager;
    private LevelGoalAnimationManager levelGoalAnimationManager;
    /**
     * Home spots of the four center tiles, indexed like tilesInCenter, saved at the start so the
     * tiles can be sent back after the last word.
     */
    private float[] homeX = {0f, 0f, 0f, 0f};
    private float[] homeY = {0f, 0f, 0f, 0f};

    private boolean isRunningRoundEndAnimation = false;

    private boolean hasBoardBeenReset = true;
    private int currentWord = 0;
    /**
     * Set when tiles are sent to spell a word; draw clears it after firing that word's
     * celebration, so each word celebrates once.
     */
    private boolean isFirstTimeForThisWord = false;
    private Sound clunkSound;
    private Sound[] yaySounds = {null, null};
    private boolean isLevelGoalWinner = false;
    private LevelGoalManager levelGoalManager;
    private ConfettiManager[] confettiManager = {null, null, null, null};
    private int screenWidth, screenHeight;
    private QuadWordGame game;
    private TileManager tileManager;
    private final WotdAnimationManager wotdAnimationManager;
    /**
     * pauseTime counts seconds that all tiles have been still on the current word; spriteSize is
     * the tile width used to space the spelled word.
     */
    private float pauseTime, spriteSize;
    private static final float HOLD_TIME = 1.0f;
    private List<LetterTile> tilesInCenter;
    private List<String> winningWords;

    public RoundEndManager(QuadWordGame game, ScoreManager scoreManager, LevelGoalManager levelGoalManager, int screenWidth, int screenHeight, TileManager tileManager) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.levelGoalManager = levelGoalManager;
        this.game = game;
        this.tileManager = tileManager;
        plusTenManager = new PlusTenManager(game, scoreManager, screenWidth, screenHeight);
        clunkSound = game.manager.get("data/beeps.ogg", Sound.class);
        yaySounds[0] = game.manager.get("data/success1.ogg", Sound.class);
        yaySounds[1] = game.manager.get("data/success2.ogg", Sound.class);
        levelGoalAnimationManager = new LevelGoalAnimationManager(game, screenWidth, screenHeight, levelGoalManager.getLevelGoalTextX());
        wotdAnimationManager = new WotdAnimationManager(game, screenWidth, screenHeight, levelGoalManager.getLevelGoalTextX());
        spriteSize = new Mm(11.25f).toPixels(screenWidth);

        // Create the confetti animation
        for (int i = 0; i < 4; i++) {
            confettiManager[i] = new ConfettiManager(game, screenWidth, screenHeight, 2, 1, 200);
        }
    }


    public void setWinningWordList(List<String> winningWords) {
        this.winningWords = winningWords;
    }

    public void setTilesInCenter(List<LetterTile> tilesInCenter) {
        this.tilesInCenter = tilesInCenter;
    }

    private void saveOffHomePositionsOfTiles() {

        LetterTile tile;
        for (int i = 0; i < 4; i++) {
            tile = tilesInCenter.get(i);
            homeX[i] = tile.getHomeX();
            homeY[i] = tile.getHomeY();
            tile.cancelRingAnimation();

        }

    }

    /**
     * Sends the tiles to spell winningWords[0] in a centered row, so the list must be non-empty
     * and each word at least four letters long. For each letter it takes the first not-yet-used
     * tile with that letter, so repeated letters such as the two Os of BOOK land on different
     * tiles; a letter with no free tile is skipped and later letters slide left.
     */
    private void determineFirstTileOrder() {
        String word = winningWords.get(0);
        isLevelGoalWinner = levelGoalManager.checkGoal(word);

        Gdx.app.debug(TAG,"Winning word = " + word);

        boolean[] tileUsed = {false, false, false, false};
        float x, y;

        // y centers the tile vertically, and x starts two tile widths left of center so four tiles
        // fill the middle: with a screen width of 1080 and tiles 100 wide they sit at 340, 440,
        // 540 and 640.
        y = ((screenHeight/2f-(spriteSize/2f))-0);
        x = screenWidth/2f-(spriteSize*2f);

        for (int pos = 0; pos < 4; pos++) {
            for (int tile = 0; tile < 4; tile++) {
                if (!tileUsed[tile]) {
                    if (tilesInCenter.get(tile).getLetter().equals(String.valueOf(word.charAt(pos)))) {
                        Gdx.app.debug(TAG,"found");
                        tileUsed[tile] = true;
                        tilesInCenter.get(tile).setHomePosition(x, y);
                        tilesInCenter.get(tile).goHome();
                        x = x + spriteSize;
                        break;
                    }
                }
            }
        }

        isFirstTimeForThisWord = true;

    }

    /**
     * Same placement as determineFirstTileOrder but for winningWords[currentWord], with the tiles
     * travelling by goHomeCircular instead of goHome.
     */
    private void setupNextWord() {
        String word = winningWords.get(currentWord);
        isLevelGoalWinner = levelGoalManager.checkGoal(word);

        Gdx.app.debug(TAG,"Winning word = " + word);

        boolean[] tileUsed = {false, false, false, false};
        float x, y;

        y = ((screenHeight/2f-(spriteSize/2f))-0);
        x = screenWidth/2f-(spriteSize*2f);

        for (int pos = 0; pos < 4; pos++) {
            for (int tile = 0; tile < 4; tile++) {
                if (!tileUsed[tile]) {
                    if (tilesInCenter.get(tile).getLetter().equals(String.valueOf(word.charAt(pos)))) {
                        Gdx.app.debug(TAG,"found");
                        tileUsed[tile] = true;
                        tilesInCenter.get(tile).setHomePosition(x, y);
                        tilesInCenter.get(tile).goHomeCircular();
                        x = x + spriteSize;
                        break;
                    }
                }
            }
        }

        isFirstTimeForThisWord = true;
    }

    public void draw(Batch batch) {

        plusTenManager.draw(batch);
        levelGoalAnimationManager.draw(batch);
        wotdAnimationManager.draw(batch);

        if (isRunningRoundEndAnimation) {

            // The word counts as landed only when none of the tiles is moving; until then
            // pauseTime is held at 0, so the hold counts from landing.
            int count = 0;
            for (LetterTile tile : tilesInCenter) {
                if (tile.isTileMoving()) {
                    count++;
                }
            }

            if (count == 0) {

                if (isFirstTimeForThisWord) {

                    isFirstTimeForThisWord = false;

                    // If enabled, this plays a sound when the tiles have finished landing
                    if (game.areSoundsEnabled) {
                        clunkSound.play();
                    }

                    // Gold means the landed word is the word of the day, which adds star and flag
                    // animations and the word-of-the-day +10 in place of the normal one.
                    boolean isGold = winningWords.get(currentWord).equals(game.getWotd());

                    // even if this is the word of the day, don't celebrate if we have done it before
                    if (isGold && game.isWotdAchieved()) {
                        isGold = false;
                    }

                    // Start the word confetti celebration
                    for (int i = 0; i < 4; i++) {
                        confettiManager[i].startWordConfettiCelebration(tileManager.getDottedCircleX(i), tileManager.getDottedCircleY(), tileManager.getDottedCircleSize(), isGold);
                        if (isGold) {
                            wotdAnimationManager.startWotdStarAnimation(tileManager.getDottedCircleX(i), tileManager.getDottedCircleY(), tileManager.getDottedCircleSize(), i);
                        }
                    }

                    // Start a +10 text animation
                    if (isGold) {
                        wotdAnimationManager.startWotdFlagAnimation();
                        plusTenManager.startWotdAnimation();
                        game.setWotdAchieved();

                    } else {
                        plusTenManager.startWordEndAnimation();
                    }
                    // isLevelGoalWinner was set by checkGoal when this word was placed; clearing
                    // it makes the goal animation start only once.
                    if (isLevelGoalWinner) {
                        isLevelGoalWinner = false;
                        levelGoalAnimationManager.startWordEndAnimation();
                    }

                }

                // Accumulates real seconds once the word has landed; after HOLD_TIME (1 s) the
                // next word is placed or, after the last one, the tiles go home.
                pauseTime += Gdx.graphics.getDeltaTime();
                if (pauseTime > HOLD_TIME) {

                    currentWord++;
                    if (currentWord < winningWords.size()) {
                        setupNextWord();
                    } else {

                        isRunningRoundEndAnimation = false;

                        // Sends each tile back to the spot saved by saveOffHomePositionsOfTiles
                        // and starts its size change; confetti stops being drawn from the next
                        // frame.
                        for (int i = 0; i < 4; i++) {
                            tilesInCenter.get(i).setHomePosition(homeX[i], homeY[i]);
                            tilesInCenter.get(i).startSizeChange();
                        }

                    }

                } else {

                    for (int i = 0; i < 4; i++) {
                    }

                }

            } else {

                pauseTime = 0;

                for (int i = 0; i < 4; i++) {
                }

            }

            for (int i = 0; i < 4; i++) {
                if (confettiManager[i] != null) {
                    confettiManager[i].draw(batch);
                }
            }

        }

    }

    public void playRoundEndCelebrationSound() {
        if (game.areSoundsEnabled) {
            // Math.random() is below 1, so the floor of twice it is 0 or 1 and picks one of the
            // two success sounds evenly.
            yaySounds[(int) Math.floor(Math.random() * 2)].play();
        }
    }

    /**
     * Needs setWinningWordList and setTilesInCenter first. The words are reordered before the
     * first word is placed, since placement reads winningWords[0].
     */
    public void startRoundEndAnimation() {
        hasBoardBeenReset = false;
        isRunningRoundEndAnimation = true;

        // sort winning words based on tiles having been moved to center
        sortWinningWordsBasedOnTileOrder();

        saveOffHomePositionsOfTiles();

        determineFirstTileOrder();

        currentWord = 0;

    }

    /**
     * Returns true only on the first call after an animation has finished; that call sets
     * hasBoardBeenReset, so later calls return false until startRoundEndAnimation runs again.
     */
    public boolean isEndOfRoundAnimationComplete() {
        boolean result = true;
        if (isRunningRoundEndAnimation || hasBoardBeenReset) {
            result = false;
        } else {
            hasBoardBeenReset = true;
        }
        return result;
    }

    public boolean isRunningRoundEndAnimation() {
        return isRunningRoundEndAnimation;
    }

    private void sortWinningWordsBasedOnTileOrder() {

        String startWithThisWord = null;
        if (winningWords.contains(game.getWotd())) {
            // the word of the day always goes first
            startWithThisWord = game.getWotd();
        } else {
            // otherwise the word spelled by the tiles in their current left-to-right order goes first
            startWithThisWord = determineFirstWordBasedOnTileOrder();
        }
        // A null choice, from a tile order that spells no winning word, leaves the list in its
        // current order.
        createdNewWinningWordList(startWithThisWord);
    }

    /**
     * Builds a new list with the chosen word first and the rest in their original order, dropping
     * other copies of the chosen word; the new list replaces the field, so the list passed to
     * setWinningWordList is not modified.
     */
    private void createdNewWinningWordList(String startWithThisWord) {
        if (startWithThisWord != null) {
            List<String> copyOfWinningWords = new ArrayList<String>(winningWords.size());
            copyOfWinningWords.add(startWithThisWord);
            Iterator<String> winningWordIterator = winningWords.iterator();
            while (winningWordIterator.hasNext()) {
                String word = winningWordIterator.next();
                if (!word.equals(startWithThisWord)) {
                    copyOfWinningWords.add(word);
                }
            }
            winningWords = copyOfWinningWords;
        }
    }

    /**
     * Reads the four center tiles from left to right by picking, four times, the remaining tile
     * with the smallest x; ties go to the tile earlier in the list. Tiles R, A, S, T at x 400,
     * 300, 100, 200 give STAR. Returns null when that string is not a winning word.
     */
    private String determineFirstWordBasedOnTileOrder() {

        String firstWord = "";
        float smallestX = 0;
        float thisTilesX = 0;
        LetterTile tileWithSmallestXTile = null;

        // Works on a copy so removing picked tiles leaves tilesInCenter intact.
        List<LetterTile> copyOfTilesInCenter = new ArrayList<LetterTile>(4);
        Iterator<LetterTile> tileIterator = tilesInCenter.iterator();
        while (tileIterator.hasNext()) {
            LetterTile tile = tileIterator.next();
            copyOfTilesInCenter.add(tile);
        }

        for (int i = 0; i < 4; i++) {
            smallestX = screenWidth;

            tileIterator = copyOfTilesInCenter.iterator();
            while (tileIterator.hasNext()) {
                LetterTile tile = tileIterator.next();

                thisTilesX = tile.getX();

                if (thisTilesX < smallestX) {
                    smallestX = thisTilesX;
                    tileWithSmallestXTile = tile;
                }
            }

            firstWord += tileWithSmallestXTile.getLetter();
            copyOfTilesInCenter.remove(tileWithSmallestXTile);

        }

        if (!winningWords.contains(firstWord)) {
            firstWord = null;
        }
        return firstWord;

    }

    public void resetLevelGoalAnimation() {
        levelGoalAnimationManager.resetLevelGoalAnimation();
    }

    public boolean isLevelGoalAchieved() {
        return levelGoalAnimationManager.isRunningLevelGoalAnimation();
    }
}
