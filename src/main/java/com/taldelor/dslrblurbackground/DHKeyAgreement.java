/*
 * Passes the key name, preferences name and context straight to BASEKey, which derives and stores
 * the key; any exception propagates unchanged.
 */
package com.taldelor.dslrblurbackground;

import android.content.Context;

import com.taldelor.dslrblurbackground.Utils.BASEKey;

public class DHKeyAgreement {

	public static void CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(String keyName, String prefsName, Context context)
			throws Exception {
		BASEKey.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(keyName, prefsName, context);
	}
}
