/*
 * Builds and runs the game's modal settings dialog. createDialog assembles it from a skin and the
 * fonts given to the constructor, and wires its widgets. The checkboxes go to the game's sound and
 * notification setters, and the buttons go to purchase, code entry, leaderboard and help actions.
 * isDialogUp is set by showDialog and cleared by hideDialog, which every close path calls, but
 * createDialog shows the dialog without setting it. showDialog and removeDialog dereference
 * settingsDlg, so createDialog has to run first. Entered codes are redeemed by the inner
 * MyTextInputListener against the "QuadWord" preferences.
 */
package com.bravalia.quadword;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;

public class SettingsDialog {

    private Dialog settingsDlg;
    private Skin skin;
    /**
     * Only showDialog and setIsSettingsDialogUp set this to true; clearing it never detaches the
     * dialog actor by itself.
     */
    private boolean isDialogUp = false;
    /**
     * Base for every scaled size in createDialog; a value of zero collapses all scaled cells and
     * padding to zero.
     */
    private int virtualWidth;
    private BitmapFont dialogFont;
    private BitmapFont dialogTinyFont;

    private Stage stage;
    private QuadWordGame game;

    public SettingsDialog(int _virtualWidth, BitmapFont _dialogTinyFont, BitmapFont _dialogFont, Stage _stage, QuadWordGame _game)
    {
        virtualWidth = _virtualWidth;
        dialogFont = _dialogFont;
        dialogTinyFont = _dialogTinyFont;
        stage = _stage;
        game = _game;
    }

    public void showDialog()
    {
        // Reuses the dialog from the last createDialog call, so it throws NullPointerException if
        // createDialog has never run.
        isDialogUp = true;
        settingsDlg.show(stage);
    }

    public void removeDialog()
    {
        // hideDialog only clears the flag; remove() is what detaches the dialog from its stage.
        hideDialog();
        settingsDlg.remove();
    }

    public boolean isSettingsDialogUp()
    {
        return isDialogUp;
    }

    public void setIsSettingsDialogUp(boolean value)
    {
        isDialogUp = value;
    }

    /**
     * Clears the flag without touching the actor, which is why every button handler pairs it with
     * settingsDlg.remove().
     */
    public void hideDialog()
    {
        setIsSettingsDialogUp(false);
    }

    /**
     * Each call loads a new skin (disposing the previous one), builds a new Dialog replacing
     * settingsDlg, shows it and makes the stage the input processor. Sizes scale with
     * virtualWidth: at 1000, the OK button is at least 50 high and 80 wide.
     */
    public void createDialog()
    {

        float okButtonHeight = 0.05f * virtualWidth;
        float okButtonWidth = 0.08f * virtualWidth;

        // Frees the textures of the skin loaded by the previous call before a fresh one is loaded,
        // so repeated calls do not pile up skins.
        if (skin != null) skin.dispose();
        skin = new Skin(Gdx.files.internal("data/qwdialogskin.json"));
        // Black text is used on buttons and checkboxes, and white text only on the small ad-status
        // label.
        Label.LabelStyle ls = new Label.LabelStyle(this.dialogFont, Color.BLACK);
        Label.LabelStyle lsTiny = new Label.LabelStyle(this.dialogTinyFont, Color.WHITE);

        // result runs when a registered key is pressed; the Enter and Escape keys are bound with
        // different objects, but result ignores the object, so both just clear the flag while the
        // Dialog hides itself.
        settingsDlg = new Dialog("SETTINGS", skin, "dialog") {
            protected void result(Object object) {
                hideDialog();
            }
        }.key(Input.Keys.ENTER, true).key(Input.Keys.ESCAPE, false);

        settingsDlg.getTitleLabel().setAlignment(Align.center);

        // A fixed pad, unlike the other sizes, which scale with virtualWidth.
        settingsDlg.padTop(60);

        final CheckBox soundsCb = new CheckBox("Sounds", skin);
        soundsCb.setChecked(game.areSoundsEnabled);
        soundsCb.getLabel().setStyle(ls);
        soundsCb.getLabelCell().padLeft(10);

        final CheckBox notificationsCb = new CheckBox("Notifications", skin);
        notificationsCb.setChecked(game.areNotificationsEnabled);
        notificationsCb.getLabel().setStyle(ls);
        notificationsCb.getLabelCell().padLeft(10);

        final TextButton upgradeButton = new TextButton("Upgrade", skin);
        // When the game is ad-free the button is still added to the table below, so it stays
        // invisible but keeps its cell space.
        upgradeButton.setVisible(!game.isGameAdFree());
        upgradeButton.getLabel().setStyle(ls);

        final TextButton enterCodeButton = new TextButton("Enter Code", skin);
        enterCodeButton.getLabel().setStyle(ls);

        final TextButton leaderboardButton = new TextButton("Leaderboard", skin);
        leaderboardButton.getLabel().setStyle(ls);

        final TextButton helpButton = new TextButton("Help", skin);
        helpButton.getLabel().setStyle(ls);

        final TextButton okButton = new TextButton("OK", skin);
        okButton.getLabel().setStyle(ls);

        // At virtualWidth 1000 these come to cbSize 40, buttonPadding 50 and buttonPaddingBottom
        // 25.
        float cbSize = virtualWidth / 25.0f;
        float buttonPadding = virtualWidth / 20.0f;
        float buttonPaddingBottom = virtualWidth / 40.0f;

        // In a CheckBox cell 0 holds the box image, so the box becomes cbSize square; in a
        // TextButton cell 0 holds the label, sized 4×cbSize by cbSize, which is 160×40 at width
        // 1000.
        soundsCb.getCells().get(0).size(cbSize, cbSize);
        notificationsCb.getCells().get(0).size(cbSize, cbSize);
        upgradeButton.getCells().get(0).size(cbSize * 4, cbSize);
        enterCodeButton.getCells().get(0).size(cbSize * 4, cbSize);
        helpButton.getCells().get(0).size(cbSize * 4, cbSize);
        leaderboardButton.getCells().get(0).size(cbSize * 4, cbSize);

        // Each toggle writes straight to the game; OK does not apply or roll back these changes.
        soundsCb.addListener(new ChangeListener() {
            public void changed (ChangeListener.ChangeEvent event, Actor actor)
            {
                game.setEnabledSounds(soundsCb.isChecked());
            }
        });

        notificationsCb.addListener(new ChangeListener() {
            public void changed (ChangeListener.ChangeEvent event, Actor actor)
            {
                game.setEnabledNotfications(notificationsCb.isChecked());
            }
        });

        Label disableLabel;

        // The purchase listener is attached only when ads are still on, so the button does nothing
        // once the game is ad-free.
        if(!game.isGameAdFree()) {
            disableLabel = new Label("disable ads", skin);
            disableLabel.setStyle(lsTiny);

            upgradeButton.addListener(new EventListener() {
                public boolean handle(Event event) {
                    // For libGDX input events toString gives the event type name, so only touch-up
                    // acts; every event is still reported as handled by returning true.
                    if (event.toString().equals("touchUp")) {
                        game.gameCircleCalls.purchaseAdFreeVersion();
                        settingsDlg.remove();
                        hideDialog();
                    }
                    return true;
                }
            });
        }
        else
        {
            disableLabel = new Label("ads are disabled", skin);
            disableLabel.setStyle(lsTiny);
        }

        enterCodeButton.addListener(new EventListener() {
            public boolean handle(Event event)
            {
                if(event.toString().equals("touchUp"))
                {
                    // A fresh listener per tap; its callback runs later and reaches settingsDlg
                    // through the outer instance, so it acts on whichever dialog is current at
                    // that time.
                    MyTextInputListener listener = new MyTextInputListener();
                    CodeCrypto codeCrypto = new CodeCrypto();
                    // The id from CodeCrypto.getCode goes in the prompt title; the initial text
                    // and the hint are empty.
                    Gdx.input.getTextInput(listener, "Enter code | Your app id = " + codeCrypto.getCode(), "", "");
                }
                return true;
            }
        });

        leaderboardButton.addListener(new EventListener() {
            public boolean handle(Event event)
            {
                if(event.toString().equals("touchUp"))
                {
                    // If signed in, the leaderboard opens; otherwise sign-in starts. In both cases
                    // the dialog then closes.
                    if(game.getIsGplusSignedIn())
                    {
                        game.gameCircleCalls.showLeaderboardOverlay();
                    }
                    else
                    {
                        game.gameCircleCalls.initiateUserSignIn();
                    }
                    settingsDlg.remove();
                    hideDialog();
                }
                return true;
            }
        });

        helpButton.addListener(new EventListener() {
            public boolean handle(Event event)
            {
                if(event.toString().equals("touchUp"))
                {
                    game.showHelpDialog();
                    settingsDlg.remove();
                    hideDialog();
                }
                return true;
            }
        });


        okButton.addListener(new EventListener() {
            public boolean handle(Event event)
            {
                if(event.toString().equals("touchUp"))
                {
                    settingsDlg.remove();
                    hideDialog();
                }
                return true;
            }
        });

        // The content table is laid out in four rows: upgrade and help, the ad-status label, code
        // and leaderboard, then the two checkboxes; padLeft on a row applies to every cell in that
        // row.
        settingsDlg.getContentTable().row().padLeft(buttonPadding).padTop(buttonPadding);


        // Both branches add the same cells in the same order; only the ad-free branch also
        // disables the already hidden upgrade button.
        if(game.isGameAdFree()) {


            upgradeButton.setDisabled(true);
            // The negative bottom pad pulls the label row 5 units up toward these buttons.
            settingsDlg.getContentTable().add(upgradeButton).padRight(buttonPadding).padBottom(-5).minHeight(okButtonHeight);
            settingsDlg.getContentTable().add(helpButton).padRight(buttonPadding).padBottom(-5).minHeight(okButtonHeight);

            settingsDlg.getContentTable().row().padLeft(buttonPadding);

            settingsDlg.getContentTable().add(disableLabel).padRight(buttonPadding).padBottom(buttonPadding);

        }
        else
        {
            settingsDlg.getContentTable().add(upgradeButton).padRight(buttonPadding).padBottom(-5).minHeight(okButtonHeight);
            settingsDlg.getContentTable().add(helpButton).padRight(buttonPadding).padBottom(-5).minHeight(okButtonHeight);

            settingsDlg.getContentTable().row().padLeft(buttonPadding);

            settingsDlg.getContentTable().add(disableLabel).padRight(buttonPadding).padBottom(buttonPadding);
        }

        settingsDlg.getContentTable().row().padLeft(buttonPadding);

        settingsDlg.getContentTable().add(enterCodeButton).padRight(buttonPadding).padBottom(buttonPadding).minHeight(okButtonHeight);
        settingsDlg.getContentTable().add(leaderboardButton).padRight(buttonPadding).padBottom(buttonPadding).minHeight(okButtonHeight);

        settingsDlg.getContentTable().row().padLeft(buttonPadding);

        settingsDlg.getContentTable().add(soundsCb).padRight(buttonPadding).padBottom(buttonPadding);
        settingsDlg.getContentTable().add(notificationsCb).padRight(buttonPadding).padBottom(buttonPadding);

        settingsDlg.setMovable(false);
        // Modal keeps touches from reaching actors behind the dialog while it is on the stage.
        settingsDlg.setModal(true);

        settingsDlg.getButtonTable().add(okButton).minHeight(okButtonHeight).minWidth(okButtonWidth).padBottom(buttonPaddingBottom);

        settingsDlg.show(stage);

        // The stage must receive input for the dialog's buttons and keys; this replaces whatever
        // input processor was set before.
        Gdx.input.setInputProcessor(stage);
    }

    /**
     * An inner, non-static class, so it can reach game, settingsDlg and hideDialog of the
     * SettingsDialog that created it.
     */
    public class MyTextInputListener implements Input.TextInputListener
    {

        CodeCrypto codeCrypto = new CodeCrypto();

        @Override
        public void input (String text) {

            Preferences prefs = Gdx.app.getPreferences("QuadWord");

            CodeCrypto.CodeType codeType = codeCrypto.getPrize(text);

            // The no-ads code has no redeemed flag and can be applied again, while each power-up
            // code is granted once per stored preference flag.
            if( codeType == CodeCrypto.CodeType.NO_AD_VERSION)
            {
                game.gameCircleCalls.showToast("You just upgraded to no ads!");
                game.gameCircleCalls.changeToAdFreeVersion();
            }
            else if( codeType == CodeCrypto.CodeType.SIX_POWER_UPS)
            {
                if(prefs.getBoolean("sixPowerUps", false))
                {
                    game.gameCircleCalls.showToast("You already redeemed this code.");
                }
                else {
                    game.gameCircleCalls.showToast("You just got six more powerups!");
                    game.gameCircleCalls.increaseNumberOfPowerUps(6);
                    // The flag is stored only after the power-ups are granted; flush writes it to
                    // storage so the code cannot be redeemed again after a restart.
                    prefs.putBoolean("sixPowerUps", true);
                    prefs.flush();
                }
            }
            else if( codeType == CodeCrypto.CodeType.TWO_POWER_UPS)
            {
                if(prefs.getBoolean("twoPowerUps", false))
                {
                    game.gameCircleCalls.showToast("You already redeemed this code.");
                }
                else {
                    game.gameCircleCalls.showToast("You just got two more powerups!");
                    game.gameCircleCalls.increaseNumberOfPowerUps(2);
                    prefs.putBoolean("twoPowerUps", true);
                    prefs.flush();
                }
            }
            else
            {
                // Any other result, null included, counts as a bad code.
                game.gameCircleCalls.showToast("Bad code! Please try again.");
            }
            // Every outcome, a bad code included, closes the dialog.
            settingsDlg.remove();
            hideDialog();
        }

        @Override
        public void canceled () {
        }
    }
}
