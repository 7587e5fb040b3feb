/*
 * main hands one DesktopPlatform object to QuadWordGame as both platform arguments and gives it
 * the game back, restores the power-up count before any window exists, then builds the LWJGL3
 * application, which runs the render loop until the window closes. The anonymous Lwjgl3Application
 * subclass only swaps in an input whose text prompt is a Swing dialog.
 */
package com.bravalia.quadword.desktop;

import javax.swing.JOptionPane;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.bravalia.quadword.QuadWordGame;

/**
 * Starts the game on this machine in an LWJGL3 window of the game's 800x480 virtual size, joined
 * to DesktopPlatform in place of the phone's Google Play services. Without an audio device the
 * backend carries on silently. As the phone does, it restores the stored power-up count, asks
 * for text in a prompt and draws 60 frames a second (tiles move a fixed step each frame).
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		DesktopPlatform platform = new DesktopPlatform();
		QuadWordGame game = new QuadWordGame(platform, platform, "1.0", false);
		// The platform needs the game and the game needs the platform, so they are joined in two
		// steps.
		platform.setGame(game);
		// Read through Lwjgl3Preferences directly because Gdx.app does not exist yet; 4 is used
		// when nothing is stored.
		game.setNumberOfPowerUps(new Lwjgl3Preferences("com.bravalia.quadword", ".prefs/").getInteger("powerUps", 4));
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("QuadWord");
		config.setWindowedMode(800, 480);
		config.setForegroundFPS(60);
		new Lwjgl3Application(game, config) {
			@Override
			public Lwjgl3Input createInput(Lwjgl3Window window) {
				return new DefaultLwjgl3Input(window) {
					@Override
					public void getTextInput(final TextInputListener listener, final String title, final String text, String hint) {
						// The Swing dialog blocks, so it runs on its own thread and the render
						// loop keeps drawing.
						new Thread(new Runnable() {
							public void run() {
								final String answer = JOptionPane.showInputDialog(null, title, text);
								// postRunnable hands the answer to the render thread, where libGDX
								// listeners are expected to run.
								Gdx.app.postRunnable(new Runnable() {
									public void run() {
										// JOptionPane returns null when the dialog is cancelled or
										// closed.
										if (answer == null) listener.canceled();
										else listener.input(answer);
									}
								});
							}
						}).start();
					}
				};
			}
		};
	}
}
