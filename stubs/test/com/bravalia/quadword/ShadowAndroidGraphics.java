// Device stand-in for Robolectric: libGDX's AndroidGraphics asks the device whether it has OpenGL ES
// 2.0, which Robolectric cannot answer; this shadow answers that it has.
package com.bravalia.quadword;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {

	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
