package com.taldelor.dslrblurbackground.Utils;

import android.content.Context;
import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;

import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPublicKey;

public class BASEKey {

    /**
     * Agrees a Diffie-Hellman secret between two fresh key pairs, hashes it to a 256-bit key and
     * keeps that key, Base64, under keyName in the private preferences named prefsName.
     */
    public static void CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(String keyName, String prefsName, Context context)
            throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("DH");
        generator.initialize(2048);
        KeyPair own = generator.generateKeyPair();
        KeyPairGenerator peerGenerator = KeyPairGenerator.getInstance("DH");
        peerGenerator.initialize(((DHPublicKey) own.getPublic()).getParams());
        KeyPair peer = peerGenerator.generateKeyPair();
        KeyAgreement agreement = KeyAgreement.getInstance("DH");
        agreement.init(own.getPrivate());
        agreement.doPhase(peer.getPublic(), true);
        byte[] key = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
                .putString(keyName, Base64.encodeToString(key, Base64.NO_WRAP)).apply();
    }
}
