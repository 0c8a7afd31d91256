/*
 * Builds a fingerprint CryptoObject around an AES/CBC cipher that uses the key from
 * AndroidKeyStoreUtils, for either encryption or decryption, and returns null on any failure.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils.fingerprint;

import android.hardware.fingerprint.FingerprintManager;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

public class CryptoObjectUtils {

    public static FingerprintManager.CryptoObject getCryptoObject(int mode, byte[] IV) {
        final String algorithm = "AES/CBC/PKCS7Padding";
        try {
            AndroidKeyStoreUtils keyStore = new AndroidKeyStoreUtils();
            Key key = keyStore.GetKey();
            // Without a key no cipher can be set up, so the caller gets the same null as on an
            // exception.
            if (key == null) {
                return null;
            }
            Cipher mCipher = Cipher.getInstance(algorithm);
            if (mode == Cipher.ENCRYPT_MODE) {
                // With no IV given, the cipher makes a fresh one for CBC encryption.
                mCipher.init(mode, key);
            } else {
                // Decryption needs the IV produced by the earlier encryption
                if (IV == null) {
                    return null;
                }
                mCipher.init(mode, key, new IvParameterSpec(IV));
            }
            return new FingerprintManager.CryptoObject(mCipher);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing key or IV, or any exception from the key store or cipher setup, ends here.
        return null;
    }
}
