/*
 * Encrypts a string with AES-256 in CBC mode after framing it by hand, and returns Base64 text.
 * The plaintext is laid out as 16 random alphanumeric bytes, a 4-byte big-endian length of the
 * UTF-8 data, the data, then padding that brings the total to a multiple of 32 bytes. NoPadding
 * needs that whole number of 16-byte AES blocks. The key comes from the decoded keyBase64, and the
 * IV is the first 16 bytes of that same key.
 */
package com.cyrodor.chuangyebao.utils;

import java.nio.charset.Charset;
import java.security.Key;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.lorsanex.footstone.utils.Base64Utils;

public class AesUtils {

    private static String keyBase64 = "Re4sXcPkd3S7y4L12kQtJ0hroxO2YHyDqu0G6QEkCMQ=";

    private static String alphabet  = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static Charset utf8     = Charset.forName("utf-8");

    private static int keyLength    = 32;

    private static String transformation = "AES/CBC/NoPadding";

    private static String algorithm = "AES";

    /**
     * The values 1 to 32 that paddingBytes passes become chars of the same code, each one byte in
     * UTF-8.
     */
    static char toByteChar(int value) {

        return (char)(byte)(value & 0xFF);
    }

    /**
     * Drawn from a 62-character ASCII alphabet, so its UTF-8 form is always exactly 16 bytes.
     */
    public static String randomString() {
        SecureRandom random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 16; i++)
        {
            int number = random.nextInt(alphabet.length());
            sb.append(alphabet.charAt(number));
        }
        return sb.toString();
    }

    /**
     * Big-endian: 300 becomes {0, 0, 1, 44}.
     */
    public static  byte[] intToBytes(int x) {
        byte[] bytes = new byte[4];
        bytes[3] = (byte) (x & 0x000000FF);
        bytes[2] = (byte) ((x >> 8) & 0x000000FF);
        bytes[1] = (byte) ((x >> 16) & 0x000000FF);
        bytes[0] = (byte) ((x >> 24) & 0x000000FF);
        return bytes;
    }

    /**
     * Takes the first 32 decoded bytes, giving a 256-bit key; the decoded value must hold at least
     * 32 bytes or arraycopy throws.
     */
    public static byte[] getKey() {
        byte[] decodeBytes = Base64Utils.decode(keyBase64);
        byte[] keyBytes = new byte[32];
        System.arraycopy(decodeBytes,0,keyBytes,0,32);

        return keyBytes;
    }

    public static String encrypt(String data){
        List<Byte> dataBytesWithLength = new ArrayList<>();

        byte[] randomBytes = randomString().getBytes(utf8);
        byte[] dataBytes = data.getBytes(utf8);
        byte[] lengthBytes = intToBytes(dataBytes.length);
        for(byte randomByte : randomBytes){
            dataBytesWithLength.add(randomByte);
        }
        for(byte lengthByte : lengthBytes){
            dataBytesWithLength.add(lengthByte);
        }
        for(byte dataByte:dataBytes){
            dataBytesWithLength.add(dataByte);
        }

        byte[] paddingBytes =  paddingBytes(dataBytesWithLength.size());
        for(byte paddingByte : paddingBytes){
            dataBytesWithLength.add(paddingByte);
        }
        byte[] allBytes = new byte[dataBytesWithLength.size()];
        for(int i = 0;i < dataBytesWithLength.size();i++){
            allBytes[i] = dataBytesWithLength.get(i);
        }
        Key secretKey = null;

        try
        {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(transformation);
            secretKey = new SecretKeySpec(getKey(),algorithm);
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE,secretKey,
                    new javax.crypto.spec.IvParameterSpec(getKey(),0, 16));

            byte[] bytes = cipher.doFinal(allBytes);
            return Base64Utils.encode(bytes);

        }catch (Exception e){
            // Any cipher failure is printed and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

    static byte[] paddingBytes(int encryDataLength) {
        // The result is always between 1 and 32, so a full block of padding is added when the
        // length is already a multiple; e.g. 16 + 4 + 10 data bytes = 30 gives 2 bytes of value 2,
        // for 32 in total.
        int newLength = keyLength - (encryDataLength % keyLength);

        char fillChar;
        if (newLength == 0) {
            newLength = keyLength;
        }
        fillChar = toByteChar(newLength);
        String paddingString = new String();
        for (int i = 0; i < newLength; i++) {
            paddingString += fillChar;
        }
        return paddingString.getBytes(utf8);
    }
}
