package com.valvovo.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static class that provides AES decryption and encryption routines
 * with a hard-coded AES key.
 */
public class HexAesCipher {

    private static final byte[] aesKey = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                                           0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

    public HexAesCipher() {
        super();
    }

    /**
     * Encrypts a String with AES.
     * @return A String encrypted in HEX with AES.
     */
    public static String encrypt(String data) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        byte[] k = getAesKey();
        byte[] d = data.getBytes();
        byte[] e = encryptBytes(k, d);
        String eString = toHex(e);
        return eString;
    }

    /**
     * Converts a byte array into a hex String
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }

        StringBuffer strbuf = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            appendHexByte(strbuf, bytes[i]);
        }

        String result = strbuf.toString();

        return result;
    }

    /**
     * Appends two hex digits to a string buffer.
     *
     * @param buf the buffer
     * @param value the value to append
     */
    private static void appendHexByte(StringBuffer buf, byte value) {
        final String digits = "0123456789ABCDEF";
        buf.append(digits.charAt((value >> 4) & 0xF));
        buf.append(digits.charAt(value & 0xF));
    }

    /**
     * Gets the AES encryption key.
     *
     * @return The encryption key.
     */
    private static byte[] getAesKey() {
        SecretKeySpec k = new SecretKeySpec(aesKey, "AES");
        return k.getEncoded();
    }

    /**
     * Encodes a byte array with the key by the AES algorithm.
     *
     * @param keyBytes The encryption key.
     * @param data Data to be encrypted.
     * @return The encrypted data.
     */
    private static byte[] encryptBytes(byte[] keyBytes, byte[] data) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        Cipher aes = Cipher.getInstance("AES");
        aes.init(Cipher.ENCRYPT_MODE, key);
        byte[] encryptedData = aes.doFinal(data);
        return encryptedData;
    }

    /**
     * Decrypts a HEX string with the AES algorithm.
     *
     * @param data The string of hex numbers to decrypt.
     * @return The decrypted string.
     */
    public static String decrypt(String data) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {

        byte[] e = fromHex(data);
        byte[] decrypted = decryptBytes(e);
        String decryptedStr = new String(decrypted);
        return decryptedStr;
    }

    /**
     * Decrypts bytes with the AES algorithm.
     *
     * @param data The bytes to decrypt.
     * @return The decrypted bytes.
     */
    private static byte[] decryptBytes(byte[] data) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKeySpec key = new SecretKeySpec(aesKey, "AES");
        Cipher aes = Cipher.getInstance("AES");
        aes.init(Cipher.DECRYPT_MODE, key);
        byte[] decryptedData = aes.doFinal(data);
        return decryptedData;
    }

    /**
     * Converts a String of hex characters into a byte array.
     *
     * @param hex the hex string
     * @return the byte array for the string
     */
    public static byte[] fromHex(String hex) {
        byte[] binary = new byte[hex.length() / 2];
        for (int i = 0; i < binary.length; i++) {
            binary[i] = (byte) Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16).intValue();
        }
        return binary;
    }
}
