/*
 * Builds a modal on-screen letter keyboard as a libGDX scene2d Dialog that asks which letter a
 * tile should become. createKeyboardDialog must run before showKeyboardDialog or
 * removeKeyboardDialog, because both use the Dialog it builds. On touchUp, each letter key and the
 * no-keyboard image button remove the dialog, clear the up flag, store their text in clickedKey
 * and pass it to KeyboardEventListener.keyPressed. The no-keyboard button passes an empty string.
 * isKeyboardDialogUp is written by the show and remove methods, by the setter and by every key
 * listener.
 */
package com.bravalia.quadword;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class KeyboardDialog {
	
	/**
	 * Replaced by each createKeyboardDialog call and null until the first one, so calling show or
	 * remove before then throws NullPointerException.
	 */
	private Dialog keyboardDialog;
	private Skin skin;
	/**
	 * Only tracks calls; setIsDialogUp can change it without touching the Dialog, so it need not
	 * match what is on the stage.
	 */
	private boolean isKeyboardDialogUp = false;
	/**
	 * Holds the caption of the last key released, or "" before any press and after the no-keyboard
	 * button.
	 */
	private String clickedKey = "";
	/**
	 * Every size in createKeyboardDialog is a fraction of this width.
	 */
	private int screenWidth;
	private BitmapFont dialogFont;
	private Stage stage;
	private KeyboardEventListener listener;
	/**
	 * Image for the button that closes the dialog without choosing a letter.
	 */
	private Texture noKeyboard;
	
	public KeyboardDialog(
			int screenWidth, 
			BitmapFont dialogFont, 
			Stage stage,
			KeyboardEventListener listener,
			Texture noKeyboard) {
		
		this.screenWidth = screenWidth;
		this.dialogFont = dialogFont;
		this.stage = stage;
		this.listener = listener;
		this.noKeyboard = noKeyboard;
	}
	
	/**
	 * The flag is set before the Dialog is added to the stage given in the constructor.
	 */
	public void showKeyboardDialog() {
		this.isKeyboardDialogUp = true;
		keyboardDialog.show(stage);
	}
	
	public void removeKeyboardDialog() {
		this.isKeyboardDialogUp = false;
		keyboardDialog.remove();
	}
	
	public boolean isDialogUp() {
		return isKeyboardDialogUp;
	}
	
	public void setIsDialogUp(boolean value) {
		isKeyboardDialogUp = value;
	}
	
	/**
	 * An empty result means either no key yet or the no-keyboard button was used.
	 */
	public String getClickedKey() {
		return clickedKey;
	}
	
	/**
	 * Each call loads the skin again (disposing the previous one) and builds a new Dialog,
	 * replacing the previous one. Sizes scale with screenWidth: at 1280 px, keys are 64 px, side
	 * padding 64, key gap 16 and vertical padding 12.8.
	 */
	public void createKeyboardDialog() {
		
		float buttonSize = screenWidth * 0.05f;
		// Releases the previous skin's resources before a fresh one is loaded, so repeated calls
		// do not keep old skins alive.
		if (skin != null) skin.dispose();
		skin = new Skin(Gdx.files.internal("data/qwdialogskin.json"));
		// Shrinks the skin's default font to 45%; the prompt and key captions are then switched to
		// ls with dialogFont, so this scale applies only where the skin font stays in use.
		skin.getFont("default-font").getData().setScale(0.45f);
		Label.LabelStyle ls = new Label.LabelStyle(dialogFont, Color.WHITE);
		keyboardDialog = new Dialog("", skin, "dialog");
		keyboardDialog.getTitleLabel().setAlignment(Align.left);
		float padding = screenWidth / 20.0f;
		float bottomPadding = screenWidth * 0.01f;
		float buttonPad = screenWidth / 80.0f;
		// Copies the skin's default ButtonStyle background so the image button looks like the text
		// keys. The same region serves as up and down image, so the picture does not change when
		// pressed.
		ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle(
				skin.get(Button.ButtonStyle.class));
		TextureRegion image = new TextureRegion(noKeyboard);
		style.imageUp = new TextureRegionDrawable(image);
		style.imageDown = new TextureRegionDrawable(image);
		ImageButton noKeyboardButton = new ImageButton(style);
		Label line1 = new Label("Change this tile into what letter?", skin);
		line1.setStyle(ls);
        // scene2d InputEvent.toString returns the event type's name, so this test reacts only to
        // touch releases; returning true marks every event, release or not, as handled.
        noKeyboardButton.addListener(new EventListener() {
			@Override
			public boolean handle(Event event) {
				if (event.toString().equals("touchUp")) {
					keyboardDialog.remove();
	    			isKeyboardDialogUp = false;	
	    			clickedKey = "";
	    			// The empty string tells the listener that no letter was chosen.
	    			listener.keyPressed("");
				}
				return true;
			}
        });
        
        // Each KeyboardButton adds its own listener; replacing the label style makes keys use
        // dialogFont in white.
        KeyboardButton qButton = new KeyboardButton("Q", skin);
        qButton.getLabel().setStyle(ls);
        KeyboardButton wButton = new KeyboardButton("W", skin);
        wButton.getLabel().setStyle(ls);
        KeyboardButton eButton = new KeyboardButton("E", skin);
        eButton.getLabel().setStyle(ls);
        KeyboardButton rButton = new KeyboardButton("R", skin);
        rButton.getLabel().setStyle(ls);
        KeyboardButton tButton = new KeyboardButton("T", skin);
        tButton.getLabel().setStyle(ls);
        KeyboardButton yButton = new KeyboardButton("Y", skin);
        yButton.getLabel().setStyle(ls);
        KeyboardButton uButton = new KeyboardButton("U", skin);
        uButton.getLabel().setStyle(ls);
        KeyboardButton iButton = new KeyboardButton("I", skin);
        iButton.getLabel().setStyle(ls);
        KeyboardButton oButton = new KeyboardButton("O", skin);
        oButton.getLabel().setStyle(ls);
        KeyboardButton pButton = new KeyboardButton("P", skin);
        pButton.getLabel().setStyle(ls);
        
        Table firstRow = new Table();
        // The row's top pad is a tenth of bottomPadding, for example 1.28 px at a width of 1280.
        firstRow.row().padTop(bottomPadding * 0.1f);
        // Equal minSize and maxSize fix each cell to a square, 64 by 64 at 1280. padRight leaves
        // the key gap, and the last key also gets it.
        firstRow.add(qButton).minSize(buttonSize).maxSize(buttonSize).padRight(buttonPad);
        firstRow.add(wButton).minSize(buttonSize).maxSize(buttonSize).padRight(buttonPad);
        firstRow.add(eButton).minSize(buttonSize).maxSize(buttonSize).padRight(buttonPad);
        firstRow.add(rButton).minSize(buttonSize).maxSize(buttonSize).padRight(buttonPad);
        firstRow.add(tButton).minSize(buttonSize).maxSize(buttonSize).padRight(buttonPad);
        firstRow.add(yButton).minSize(buttonSize).maxSize(buttonSize).padRight(buttonPad);
        firstRow.add(uButton).minSize(buttonSize).maxSize(buttonSize).padRight(buttonPad);
        firstRow.add(iButton).minSize(buttonSize).maxSize(buttonSize).padRight(buttonPad);
        firstRow.add(oButton).minSize(buttonSize).maxSize(buttonSize).padRight(buttonPad);
        firstRow.add(pButton).minSize(buttonSize).maxSize(buttonSize).padRight(buttonPad);

        
        firstRow.layout();
        // Table-level top padding separates this row from the one above by bottomPadding inside
        // the content table.
        firstRow.padTop(bottomPadding);
        
        KeyboardButton aButton = new KeyboardButton("A", skin);
        aButton.getLabel().setStyle(ls);
        KeyboardButton sButton = new KeyboardButton("S", skin);
        sButton.getLabel().setStyle(ls);
        KeyboardButton dButton = new KeyboardButton("D", skin);
        dButton.getLabel().setStyle(ls);
        KeyboardButton fButton = new KeyboardButton("F", skin);
        fButton.getLabel().setStyle(ls);
        KeyboardButton gButton = new KeyboardButton("G", skin);
        gButton.getLabel().setStyle(ls);
        KeyboardButton hButton = new KeyboardButton("H", skin);
        hButton.getLabel().setStyle(ls);
        KeyboardButton jButton = new KeyboardButton("J", skin);
        jButton.getLabel().setStyle(ls);
        KeyboardButton kButton = new KeyboardButton("K", skin);
        kButton.getLabel().setStyle(ls);
        KeyboardButton lButton = new KeyboardButton("L", skin);
        lButton.getLabel().setStyle(ls);
        
        // Same cell sizing as the first row, with nine keys instead of ten.
        Table secondRow = new Table();
        secondRow.row();
        secondRow.add(aButton).minSize(buttonSize).maxSize(buttonSize).padRight(buttonPad);
        secondRow.add(sButton).minSize(buttonSize).maxSize(buttonSize).padRight(buttonPad);
        secondRow.add(dButton).minSize(buttonSize).maxSize(buttonSize).padRight(buttonPad);
        secondRow.add(fButton).minSize(buttonSize).maxSize(buttonSize).padRight(buttonPad);
        secondRow.add(gButton).minSize(buttonSize).maxSize(buttonSize).padRight(buttonPad);
        secondRow.add(hButton).minSize(buttonSize).maxSize(buttonSize).padRight(buttonPad);
        secondRow.add(jButton).minSize(buttonSize).maxSize(buttonSize).padRight(buttonPad);
        secondRow.add(kButton).minSize(buttonSize).maxSize(buttonSize).padRight(buttonPad);
        secondRow.add(lButton).minSize(buttonSize).maxSize(buttonSize).padRight(buttonPad);
        secondRow.layout();
        secondRow.padTop(bottomPadding);
        
        KeyboardButton zButton = new KeyboardButton("Z", skin);
        zButton.getLabel().setStyle(ls);
        KeyboardButton xButton = new KeyboardButton("X", skin);
        xButton.getLabel().setStyle(ls);
        KeyboardButton cButton = new KeyboardButton("C", skin);
        cButton.getLabel().setStyle(ls);
        KeyboardButton vButton = new KeyboardButton("V", skin);
        vButton.getLabel().setStyle(ls);
        KeyboardButton bButton = new KeyboardButton("B", skin);
        bButton.getLabel().setStyle(ls);
        KeyboardButton nButton = new KeyboardButton("N", skin);
        nButton.getLabel().setStyle(ls);
        KeyboardButton mButton = new KeyboardButton("M", skin);
        mButton.getLabel().setStyle(ls);
        
        Table thirdRow = new Table();
        thirdRow.row();
        thirdRow.add(zButton).minSize(buttonSize).maxSize(buttonSize).padRight(buttonPad);
        thirdRow.add(xButton).minSize(buttonSize).maxSize(buttonSize).padRight(buttonPad);
        thirdRow.add(cButton).minSize(buttonSize).maxSize(buttonSize).padRight(buttonPad);
        thirdRow.add(vButton).minSize(buttonSize).maxSize(buttonSize).padRight(buttonPad);
        thirdRow.add(bButton).minSize(buttonSize).maxSize(buttonSize).padRight(buttonPad);
        thirdRow.add(nButton).minSize(buttonSize).maxSize(buttonSize).padRight(buttonPad);
        // M gets a right pad of buttonSize * 1.1 (70.4 px at 1280) instead of buttonPad, which
        // sets the no-keyboard button apart from the letters.
        thirdRow.add(mButton).minSize(buttonSize).maxSize(buttonSize).padRight(buttonSize * 1.1f);
        // That cell is one and a half keys wide and one key high, 96 by 64 at 1280.
        thirdRow.add(noKeyboardButton).minWidth(buttonSize * 1.5f).minHeight(buttonSize).
        		maxWidth(buttonSize * 1.5f).maxHeight(buttonSize);
        thirdRow.layout();
        thirdRow.padTop(bottomPadding);
        
        // The prompt goes in the first content row, then the three key tables, each with a left
        // pad of screenWidth / 20 (64 at 1280).
        keyboardDialog.getContentTable().row().padLeft(padding).padTop(bottomPadding);
        keyboardDialog.getContentTable().add(line1).padRight(padding);
        keyboardDialog.getContentTable().row().padLeft(padding);
        keyboardDialog.getContentTable().add(firstRow).padLeft(padding).padRight(padding);
        keyboardDialog.getContentTable().row().padLeft(padding);
        keyboardDialog.getContentTable().add(secondRow).padLeft(padding).padRight(padding);
        keyboardDialog.getContentTable().row();
        keyboardDialog.getContentTable().add(thirdRow).padLeft(padding).padBottom(bottomPadding);
  
        // While shown, the modal dialog takes input meant for actors behind it, and it cannot be
        // dragged.
        keyboardDialog.setMovable(false);
        keyboardDialog.setModal(true);
        // Makes the stage the input processor so the buttons receive touches; any processor set
        // earlier is replaced.
        Gdx.input.setInputProcessor(stage);
	}
	
	/**
	 * TextButton that closes the dialog and reports its caption; as an inner class it writes the
	 * outer fields and the listener directly.
	 */
	private class KeyboardButton extends TextButton {
		
		public KeyboardButton(final String text, Skin skin) {
			super(text, skin);
			this.addListener(new EventListener() {
				public boolean handle(Event event) {
					// Same steps as the no-keyboard button, except clickedKey and the callback
					// receive this key's caption.
					if (event.toString().equals("touchUp")) {
						keyboardDialog.remove();
		    			isKeyboardDialogUp = false;	
		    			clickedKey = text;
		    			listener.keyPressed(text);
					}
	    			return true;
				}
	        });
		}
	}
}
