/*
 * Input callbacks; KeyboardDialog calls keyPressed with a letter or empty string.
 */
package com.bravalia.quadword;

public interface KeyboardEventListener {

	void wildcardDragTileDrop();
	
	void keyPressed(String key);
}
