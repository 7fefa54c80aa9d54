/*
 * String and file hashing helpers that return lowercase hex. getSHA2241 and sumFile hash with
 * SHA-1 and convert through byte2hex. getSHA224 and getSHA256 go through BigInteger and pad with
 * leading zeros. The methods differ on failure: some return null, one throws unchecked, and
 * OutOfMemoryError is rethrown.
 */
package com.xw.lib.install;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1Util {
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    public static String getSHA2241(String input) {
        MessageDigest mDigest = null;

        try {
            mDigest = MessageDigest.getInstance("SHA-1");
          // getBytes uses the platform default charset, as in the other string methods, so the
          // same text can hash differently where the default charsets differ.
          mDigest.update(input.getBytes());
            return byte2hex(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e1) {
            e1.printStackTrace();
            throw e1;
        }
        return null;
     }

    public static String getSHA224(String input) {
        try {
            // Static getInstance method is called with hashing SHA
            MessageDigest md = MessageDigest.getInstance("SHA-224");

            // digest() method called
            // to calculate message digest of an input
            // and return array of byte
            byte[] messageDigest = md.digest(input.getBytes());

            // Convert byte array into signum representation
            BigInteger no = new BigInteger(1, messageDigest);

            // Convert message digest into hex value
            String hashText = no.toString(16);

            // Add preceding 0s to make it at least 56 characters
            while (hashText.length() < 56) {
                hashText = "0" + hashText;
            }

            // return the HashText
            return hashText;
        }

        // For specifying wrong message digest algorithms
        catch (NoSuchAlgorithmException e) {
            // Unlike getSHA256, a missing algorithm is rethrown unchecked instead of returning
            // null.
            throw new RuntimeException(e);
        }
    }

    public static String getSHA256(String input) {
        String hashtext = null;
        try {
      MessageDigest md = MessageDigest.getInstance("SHA-256");
      byte[] messageDigest = md.digest(input.getBytes());
      // toString(16) drops leading zero digits; a digest starting with byte 0x00 yields 62
      // characters, and the loop pads that back to 64.
      BigInteger no = new BigInteger(1, messageDigest);
      hashtext = no.toString(16);
      while (hashtext.length() < 64) {
        hashtext = "0" + hashtext;
      }
      return hashtext;
    }
        catch (NoSuchAlgorithmException e) {
      System.out.println("Exception thrown"
          + " for incorrect algorithm: " + e);
            return null;

    }


    }

    public static String sumFile(String path) throws OutOfMemoryError, IOException {
        File file = new File(path);
        // Opened before the try, so FileNotFoundException reaches the caller and finally only
        // closes a stream that was opened.
        FileInputStream in = new FileInputStream(file);
        MessageDigest mDigest = null;
        int length;
        try {
            mDigest = MessageDigest.getInstance("SHA-1");
            // Allocates 10485760 bytes per call; an OutOfMemoryError is logged and rethrown.
            byte[] buffer = new byte[1024 * 1024 * 10];

            while ((length = in.read(buffer)) > 0) {
                mDigest.update(buffer, 0, length);
            }
            // SHA-1 gives 20 bytes, so the result is 40 hex characters.
            return byte2hex(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e1) {
            e1.printStackTrace();
            throw e1;
        } finally {
            in.close();
        }
        return null;
    }

    private static String byte2hex(byte[] bytes) {
        int length = bytes.length;
        StringBuilder sha1 = new StringBuilder(2 * length);
        for (int i = 0; i < length; i++) {
            // The shift sign-extends negative bytes and the 0x0f mask keeps only the high nibble:
            // byte -1 gives "ff", and byte 0x0a gives "0a".
            sha1.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0f]);
            sha1.append(HEX_DIGITS[bytes[i] & 0x0f]);
        }
        return sha1.toString();
    }
}
