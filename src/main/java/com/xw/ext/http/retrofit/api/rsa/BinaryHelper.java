/*
 * Converts between byte arrays and hex strings at two characters per byte: the encoders widen and
 * zero-pad each byte, and the decoder looks characters up in a 16-character table and packs them
 * in pairs.
 */
package com.xw.ext.http.retrofit.api.rsa;

public class BinaryHelper {

	private static final String hexEnumer = "0123456789ABCDEF";
	
	public static String BytesToHexString(byte[] pByteArray, boolean isUpper) {
		if (pByteArray == null) {
			return null;
		} else {
			if (pByteArray.length == 0) {
				return null;
			}

		}
		
		StringBuilder sBuilder = new StringBuilder();
		String tValue;
		for (int i = 0; i < pByteArray.length; i++) {
			// Masking with 0xFF turns a negative byte into 0..255, so -1 becomes "ff" and not a
			// sign-extended int, and a single digit such as "a" gets a leading 0.
			tValue = Integer.toHexString(0xFF & pByteArray[i]);
			if (tValue.length() < 2) {
				sBuilder.append(0);
			}
			sBuilder.append(tValue);
		}
		if (isUpper) {
			return sBuilder.toString().toUpperCase();
		} else {
			return sBuilder.toString().toLowerCase();
		}
	}

	public static String BytesToHexString(byte[] pByteArray, int pStartIndex,
			int pLength, boolean isUpper) {
		if (pByteArray == null) {
			return null;
		} else {
			if (pByteArray.length == 0 || pLength <= 0 || pStartIndex < 0) {
				return null;
			}
			
		}

		StringBuilder sBuilder = new StringBuilder();
		String tValue;
		for (int i = 0; i < pLength; i++) {
			tValue = Integer.toHexString(0xFF & pByteArray[pStartIndex + i]);
			if (tValue.length() < 2) {
				sBuilder.append(0);
			}
			sBuilder.append(tValue);
		}
		
		if (isUpper) {
			return sBuilder.toString().toUpperCase();
		} else {
			return sBuilder.toString().toLowerCase();
		}
	}

	public static byte CharToByte(char c) {
		// The result is the index in the uppercase table, so 'A' gives 10; this is why
		// HexStringToBytes uppercases its input first.
		return (byte) hexEnumer.indexOf(c);
	}

	public static byte[] HexStringToBytes(String pSrcString) {
		if (pSrcString == null || "".equals(pSrcString)) {
			return null;
		} else {
			pSrcString = pSrcString.toUpperCase();
		}

		char[] tCharArray = pSrcString.toCharArray();
		// Halving truncates, so an odd trailing character is dropped: "ABC" yields one byte.
		byte[] data = new byte[pSrcString.length() / 2];

		for (int i = 0; i < data.length; i++) {
			int pos = i * 2;
			// High nibble shifted up by four, OR'd with the low nibble: "3F" gives 3<<4 | 15 = 63.
			data[i] = ((byte) (CharToByte(tCharArray[pos]) << 4 | CharToByte(tCharArray[pos + 1])));
		}
		return data;
	}
}
