/*
 * Builds and shows, from its constructor alone, a two-button dialog: "Rate" starts an ACTION_VIEW
 * intent for the uri, "Later" only closes it. Whatever closes it, the one dismiss listener then
 * calls listener.done(), so the caller learns of the end in a single place.
 */
package com.bravalia.appreviewprompt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Shows a dialog asking the player to rate the app. "Rate" opens the store page at the given
 * uri; every way out of the dialog tells the listener once.
 */
public class ReviewPrompt {

	public ReviewPrompt(final String uri, final Activity activity, String packageName, String appName,
			final ReviewPromptListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle("Enjoying " + appName + "?")
				.setMessage("Please take a moment to rate it. Thanks for your support!")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
					}
				})
				.setNegativeButton("Later", null)
				.create();
		// A button, back or a touch outside all dismiss the dialog.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				// Also runs after a Rate click, because a button click runs its listener and then
				// dismisses the dialog, so done follows the store intent.
				listener.done();
			}
		});
		dialog.show();
	}
}
