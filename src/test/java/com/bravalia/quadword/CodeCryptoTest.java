/*
 * Checks that CodeCrypto.getPrize answers NONE to codes of the wrong shape, and that the install
 * code read after a new HeadlessGame built from the first one is unchanged.
 */
package com.bravalia.quadword;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.bravalia.quadword.headless.HeadlessGame;

public class CodeCryptoTest {

	@Test
	public void wrongCodesAreRefusedAndTheInstallKeepsItsId() {
		HeadlessGame install = new HeadlessGame();
		CodeCrypto crypto = new CodeCrypto();
		String id = crypto.getCode();
		// wrong length, or letters and digits (0, 1, 8, Z) that no code of any install has
		for (String wrong : new String[] {"", "ABCDEF2", "ABCDEF234", "zzzzzzzz", "0A1B8C2D", "ABCD-EF2"}) {
			assertEquals(wrong, CodeCrypto.CodeType.NONE, crypto.getPrize(wrong));
		}
		// The instance isn't kept; only its construction from install has to happen before the
		// code is read again.
		new HeadlessGame(install);
		assertEquals(id, new CodeCrypto().getCode());
	}
}
