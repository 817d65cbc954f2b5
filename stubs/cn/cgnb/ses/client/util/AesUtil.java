/*
 * Stand-in for AesUtil of the bank's SES client SDK (cn.cgnb.ses.client.util), which no registry
 * serves. Built on the JDK's crypto.
 */
package cn.cgnb.ses.client.util;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyGenerator;

/**
 * Session key and server key helpers.
 * <ul>
 * <li>{@link #generateKey()}: a fresh random AES-128 key, its 16 raw bytes.</li>
 * <li>{@link #getPublic(byte[])}: the server's RSA public key from its X.509 (SubjectPublicKeyInfo,
 * DER) encoding, i.e. the bytes of Java's {@code PublicKey.getEncoded()}.</li>
 * </ul>
 */
public final class AesUtil {

    private AesUtil() {
    }

    /** A new random AES key: 16 raw bytes. */
    public static byte[] generateKey() throws GeneralSecurityException {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(128);
        return generator.generateKey().getEncoded();
    }

    /** The RSA public key whose X.509 (DER) encoding the server sent. */
    public static PublicKey getPublic(byte[] encoded) throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }
}
