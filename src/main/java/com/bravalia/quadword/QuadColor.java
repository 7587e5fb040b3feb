/*
 * Four quadrant colours; onboarding walks them RED, YELLOW, BLUE, GREEN.
 */
package com.bravalia.quadword;

public enum QuadColor { 
	BLUE,
	YELLOW, 
	GREEN,
	RED
}
