/*
 * Decrypts Base64 RSA ciphertext with a PKCS#8 private key one key-sized block at a time, and
 * decodes the result as UTF-8.
 */
package com.calnotor.msboot.core.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA 解密工具
 */
public class RSAUtils {

    /**
     * @param privateKey Base64 编码的 PKCS#8 私钥
     */
    public static PrivateKey getPrivateKey(String privateKey) throws Exception {
        // Decodes the Base64 text into the DER bytes that PKCS8EncodedKeySpec expects; malformed
        // Base64 throws IllegalArgumentException.
        byte[] keyBytes = Base64.getDecoder().decode(privateKey);
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
    }

    /**
     * 分段解密 Base64 编码的密文
     */
    public static String decrypt(String data, PrivateKey privateKey) throws Exception {
        byte[] encrypted = Base64.getDecoder().decode(data);
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        // Each RSA ciphertext block is as long as the modulus; a 2048-bit key gives 256 bytes, so
        // 512 bytes decrypt in two doFinal calls. A shorter final piece is passed as it is.
        int blockSize = ((RSAKey) privateKey).getModulus().bitLength() / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < encrypted.length; offset += blockSize) {
            out.write(cipher.doFinal(encrypted, offset, Math.min(blockSize, encrypted.length - offset)));
        }
        // The plaintext pieces are joined before decoding, so a UTF-8 character split across two
        // blocks still decodes correctly.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
