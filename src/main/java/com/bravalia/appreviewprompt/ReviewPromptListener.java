/*
 * Callback that ReviewPrompt fires from its dismiss listener, on the UI thread, after any close.
 */
package com.bravalia.appreviewprompt;

/**
 * Told once when the review prompt has been left, whichever way.
 */
public interface ReviewPromptListener {
	void done();
}
