/*
 * Builds and shows a modal help dialog on the given stage, with three lines of play instructions
 * and an OK button. createDialog() reloads the skin, lays out the labels and button, shows the
 * dialog and hands input to the stage. isDialogUp is only cleared in this class, by Enter, Escape
 * or OK; setting it true is left to callers.
 */
package com.bravalia.quadword;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class HelpDialog {

    private boolean isDialogUp = false;
    private Stage stage;
    private int virtualWidth;
    private BitmapFont dialogFont;
    private Dialog helpDialog;
    private Skin skin;

    public HelpDialog(int width, BitmapFont dialogFont, Stage stage) {
        virtualWidth = width;
        this.dialogFont = dialogFont;
        this.stage = stage;
    }

    public boolean isHelpDialogUp() {
        return isDialogUp;
    }

    public void setIsHelpDialogUp(boolean value) {
        isDialogUp = value;
    }

    public void createDialog() {

        // Button size scales with the virtual width; e.g. width 1000 gives a minimum of 80 by 50.
        float okButtonWidth = virtualWidth * 0.08f;
        float okButtonHeight = virtualWidth * 0.05f;

        // Disposes the skin from any earlier call before loading a fresh one.
        if (skin != null) skin.dispose();
        skin = new Skin(Gdx.files.internal("data/qwdialogskin.json"));
        skin.getFont("default-font").getData().setScale(.45f);
        final Label.LabelStyle ls = new Label.LabelStyle(dialogFont, Color.BLACK);


        // Enter and Escape both reach result(), which clears the flag and hides the dialog
        // whatever value the key carried.
        helpDialog = new Dialog("", skin, "dialog") {
            protected void result(Object object) {
                setIsHelpDialogUp(false);
                helpDialog.hide();
            }
        }.key(Input.Keys.ENTER, true).key(Input.Keys.ESCAPE, false);

        TextButton okButton = new TextButton("OK", skin);
        okButton.getLabel().setStyle(ls);

        Label line1 = new Label("Drag one letter of each", skin);
        line1.setStyle(ls);
        Label line2 = new Label("color into the center", skin);
        line2.setStyle(ls);
        Label line3 = new Label("to spell a 4-letter word.", skin);
        line3.setStyle(ls);

        okButton.addListener(new EventListener() {
                public boolean handle(Event event) {
                    // Acts only on the touch release, matched by the event's string form;
                    // returning true marks every event handled. remove() detaches the dialog at
                    // once, unlike hide() in result().
                    if (event.toString().equals("touchUp")) {
                        setIsHelpDialogUp(false);
                        helpDialog.remove();
                    }
                    return true;
                }
            });

        helpDialog.getContentTable().row().padLeft(10);
        helpDialog.getContentTable().add(line1).padRight(10);
        helpDialog.getContentTable().row().padLeft(10);
        helpDialog.getContentTable().add(line2).padRight(10);
        helpDialog.getContentTable().row().padLeft(10);
        helpDialog.getContentTable().add(line3).padRight(10);

        helpDialog.setMovable(false);
        helpDialog.setModal(true);
        helpDialog.getButtonTable().add(okButton).minHeight(okButtonHeight).minWidth(okButtonWidth).padBottom(10);
        helpDialog.show(stage);
        // Routes input to the stage so the modal dialog receives touches and keys.
        Gdx.input.setInputProcessor(stage);
    }


}
