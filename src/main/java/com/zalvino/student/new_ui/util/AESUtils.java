/*
 * Encrypts strings with AES (ECB mode, PKCS5 padding) and converts between byte arrays and
 * uppercase hex text, so ciphertext can be kept as a string. encode runs encrypt and then
 * parseByte2HexStr; decode runs parseHexStr2Byte and then decrypt with the fixed keyBytes key. Any
 * exception in encrypt or decrypt is printed, and the method returns null.
 */
package com.zalvino.student.new_ui.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
	public static final String keyBytes="0102030405060708";

    public static byte[] encrypt(String content, String password) {		
        try{
            byte[] keyb = getKey(password);
            SecretKeySpec skeySpec = new SecretKeySpec(keyb, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] byteContent = content.getBytes("utf-8");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);// 初始化为加密  
            byte[] result = cipher.doFinal(byteContent);
            return result;
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
        return null;
    }
    private static byte[] decrypt(byte[] content, String password){
        try{
            byte[] keyb = getKey(password);
            SecretKeySpec skeySpec = new SecretKeySpec(keyb, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] result = cipher.doFinal(content);
            return result;
        }
        catch (Exception e){
        	e.printStackTrace();
        	}
        return null;
    }
    /**
     * The key is the password's bytes in the platform default charset, so it must be 16, 24 or 32
     * bytes long, or cipher init throws and the caller returns null; a null password gives a new
     * 24-byte array instead.
     */
    private static byte[] getKey(String password){
    	byte[] key=new byte[24];
    	if(password==null)return key;
        return password.getBytes();
    }

    public static String parseByte2HexStr(byte buf[]) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xFF stops sign extension: byte -1 becomes 255, which gives "ff", and
            // byte 10 gives "a", which is padded to "0a".
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }
    public static byte[] parseHexStr2Byte(String hexStr) {
        if (hexStr.length() < 1) 
            return null;
        // Each pair of hex digits makes one byte: "FF" gives 15*16+15 = 255, stored as byte -1. A
        // lone trailing digit is ignored, and a digit that is not hex throws
        // NumberFormatException.
        byte[] result = new byte[hexStr.length()/2];
        for (int i = 0;i< hexStr.length()/2; i++) {
            int high = Integer.parseInt(hexStr.substring(i*2, i*2+1), 16);
            int low = Integer.parseInt(hexStr.substring(i*2+1, i*2+2), 16);
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }
    public static String encode(String pwd){
    	return parseByte2HexStr(encrypt(pwd, keyBytes));
    }
    public static String encode(String clear,String pwd){
    	return parseByte2HexStr(encrypt(clear, pwd));
    }
    public static String decode(String pwd){
    	byte[] ret = decrypt(parseHexStr2Byte(pwd), keyBytes);
    	return new String(ret);
    }
}
