/*
 * Stand-in for RSAUtil of the bank's SES client SDK (cn.cgnb.ses.client.util), which no registry
 * serves. Built on the JDK's crypto.
 */
package cn.cgnb.ses.client.util;

import java.security.GeneralSecurityException;
import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * RSA encryption with the server's public key: {@code RSA/ECB/PKCS1Padding}, so the result is one
 * block as long as the key's modulus (256 bytes for a 2048-bit key).
 */
public final class RSAUtil {

    private RSAUtil() {
    }

    /** Encrypts data (at most modulus length - 11 bytes) with RSA/ECB/PKCS1Padding. */
    public static byte[] encrypt(PublicKey publicKey, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }
}
