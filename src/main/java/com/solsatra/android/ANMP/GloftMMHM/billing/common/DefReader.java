/*
 * Decrypts Base64 text with AES, deriving the key from a passphrase. Decrypt hashes the second
 * argument with hashHex16 and uses the 16 hex characters as a 16-byte key. Any failure, including
 * a digest error that leaves the hex string too short, makes decrypt return null.
 */
package com.solsatra.android.ANMP.GloftMMHM.billing.common;

import com.solsatra.android.ANMP.GloftMMHM.iab.InAppBilling;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DefReader
{
    private static DefReader instance;
    private final String     algorithm;
    
    public DefReader() {
        this.algorithm = "AES";
    }
    
    private byte[] hashKeyBytes(final String s) {
        return hashHex16(s).getBytes();
    }
    
    public static DefReader getInstance() {
        if (DefReader.instance == null) {
            DefReader.instance = new DefReader();
        }
        return DefReader.instance;
    }
    
    // First 16 hex characters of the digest of the UTF-8 bytes of s.
    private static String hashHex16(final String s) {
        final StringBuffer sb = new StringBuffer();
        try {
            final MessageDigest instance = MessageDigest.getInstance(InAppBilling.getString(0, 148));
            instance.reset();
            instance.update(s.getBytes("UTF-8"));
            final byte[] digest = instance.digest();
            for (int i = 0; i < digest.length; ++i) {
                // Adding 256 forces three hex digits before the first is dropped, so byte 0x0A
                // gives 0a and byte 0xFF gives ff.
                sb.append(Integer.toString((digest[i] & 0xFF) + 256, 16).substring(1));
            }
        }
        catch (Exception ex) {}
        return sb.toString().substring(0, 16);
    }
    
    public final String decrypt(final String s, final String s2) {
        String s3 = null;
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(hashHex16(s2).getBytes(), this.algorithm);
            final Cipher instance = Cipher.getInstance(this.algorithm);
            // Mode 2 is Cipher.DECRYPT_MODE.
            instance.init(2, secretKeySpec);
            s3 = new String(instance.doFinal(Base64.decode(s)));
        }
        catch (Exception ex) {}
        return s3;
    }
}
