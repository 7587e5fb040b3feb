package com.bravalia.quadword.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.bravalia.quadword.QuadWordGame;

/**
 * Starts the game on this machine in an LWJGL3 window of the game's 800x480 virtual size, joined
 * to DesktopPlatform in place of the phone's Google Play services. Without an audio device the
 * backend carries on silently.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		DesktopPlatform platform = new DesktopPlatform();
		QuadWordGame game = new QuadWordGame(platform, platform, "1.0", false);
		platform.setGame(game);
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("QuadWord");
		config.setWindowedMode(800, 480);
		new Lwjgl3Application(game, config);
	}
}
