/*
 * Stand-in for HandStringTool of the bank's SES client SDK (cn.cgnb.ses.client.util), which no
 * registry serves. Built on the JDK's crypto.
 */
package cn.cgnb.ses.client.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes and checks the messages of an encrypted session. The session id is the string the server
 * set (UTF-8 in every hash), the key the 16-byte AES key of {@link AesUtil#generateKey()}.
 *
 * <p>Encoded value ({@link #getRandomEncode()}), the body of an encrypted request or response:
 * <pre>
 *   iv (16 random bytes) | AES/CBC/PKCS5Padding(key, iv, plain) | mac (32 bytes)
 *   mac = HMAC-SHA256(key, sessionId | iv | ciphertext)
 * </pre>
 * {@link #makeValues} builds it from plain bytes, {@link #checkBusinessMac} checks the mac, then
 * decrypts; {@link #getHash()} of either is the mac.
 *
 * <p>Handshake ({@link #makeHand}): the hash is {@code SHA-256(sessionId | key)} (32 bytes) and the
 * encoded value is the encoding above of 16 fresh random bytes, which proves the key. The
 * set-key body the client sends is {@code hash (32) | RSA-encrypted key (modulus length) |
 * encoded value}: the server decrypts the key with its private key, compares the hash and checks the
 * value's mac with {@link #checkBusinessMac}.
 */
public final class HandStringTool {
    private static final int IV_LENGTH = 16;
    private static final int MAC_LENGTH = 32;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final byte[] randomEncode;
    private final byte[] hash;
    private final byte[] plain;

    private HandStringTool(byte[] randomEncode, byte[] hash, byte[] plain) {
        this.randomEncode = randomEncode;
        this.hash = hash;
        this.plain = plain;
    }

    /** Encrypts plain for the session: iv | ciphertext | mac. */
    public static HandStringTool makeValues(String sessionId, byte[] key, byte[] plain) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        byte[] cipherText = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain);
        byte[] mac = mac(sessionId, key, iv, cipherText);
        return new HandStringTool(arrayMerge(iv, arrayMerge(cipherText, mac)), mac, plain);
    }

    /** The handshake values: hash SHA-256(sessionId | key), and 16 random bytes encoded as a value. */
    public static HandStringTool makeHand(String sessionId, byte[] key) throws GeneralSecurityException {
        byte[] random = new byte[IV_LENGTH];
        RANDOM.nextBytes(random);
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(sessionId.getBytes(StandardCharsets.UTF_8));
        byte[] hash = digest.digest(key);
        return new HandStringTool(makeValues(sessionId, key, random).randomEncode, hash, random);
    }

    /**
     * Checks the mac of an encoded value (iv | ciphertext | mac) and decrypts it.
     *
     * @throws GeneralSecurityException when the value is too short, the mac differs or the padding
     *                                  is wrong
     */
    public static HandStringTool checkBusinessMac(String sessionId, byte[] key, byte[] encoded) throws GeneralSecurityException {
        if (encoded.length < IV_LENGTH + MAC_LENGTH) {
            throw new GeneralSecurityException("value too short");
        }
        byte[] iv = Arrays.copyOfRange(encoded, 0, IV_LENGTH);
        byte[] cipherText = Arrays.copyOfRange(encoded, IV_LENGTH, encoded.length - MAC_LENGTH);
        byte[] mac = Arrays.copyOfRange(encoded, encoded.length - MAC_LENGTH, encoded.length);
        if (!MessageDigest.isEqual(mac, mac(sessionId, key, iv, cipherText))) {
            throw new GeneralSecurityException("mac mismatch");
        }
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(cipherText);
        return new HandStringTool(encoded, mac, plain);
    }

    /** first followed by second. */
    public static byte[] arrayMerge(byte[] first, byte[] second) {
        byte[] merged = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    /** All bytes left in the stream. */
    public static byte[] read2ByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public byte[] getRandomEncode() {
        return randomEncode;
    }

    public byte[] getHash() {
        return hash;
    }

    public byte[] getPlain() {
        return plain;
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static byte[] mac(String sessionId, byte[] key, byte[] iv, byte[] cipherText) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        mac.update(sessionId.getBytes(StandardCharsets.UTF_8));
        mac.update(iv);
        return mac.doFinal(cipherText);
    }
}
