/*
 * Performs RSA with PKCS#1 v1.5 padding, with each key carried as uppercase hex strings of its
 * exponent and modulus. rendKey makes those strings, and every encrypt or decrypt rebuilds a key
 * from them through KeyFactory. The long-data pair splits input into 117-byte plaintext blocks and
 * 128-byte ciphertext blocks, which fit a 1024-bit key, while the _short pair handles a single
 * block. The _hex variants wrap these calls with BinaryHelper conversion. Methods that take
 * pErrorMessage write null into its first slot on entry and the exception message on failure, then
 * return null.
 */
package com.xw.ext.http.retrofit.api.rsa;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密
 */
public class SecurityRSA {
	
	/**
	 * 生成公钥Exponent及Modulus与私钥的Exponent及Modulus
	 */
	public static SecurityRSAKey rendKey(String[] pErrorMessage) {
		// The caller must pass an array with at least one slot; clearing it first means a message
		// from an earlier call is not read as a new failure.
		pErrorMessage[0] = null;
		try {
			KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");

			keyPairGen.initialize(1024);

			KeyPair keyPair = keyPairGen.generateKeyPair();

			SecurityRSAKey key = new SecurityRSAKey();
			RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();

			// toByteArray is two's-complement with a sign byte, so a 1024-bit modulus with its top
			// bit set gives 129 bytes and 258 hex characters starting with 00; new
			// BigInteger(byte[]) on the decoding side relies on that byte to keep the value
			// positive.
			key.keyPublic_Exponent = BinaryHelper.BytesToHexString(publicKey
					.getPublicExponent().toByteArray(), true);
			key.keyPublic_Modulus = BinaryHelper.BytesToHexString(publicKey
					.getModulus().toByteArray(), true);

			RSAPrivateKey rsaPrivateKey = (RSAPrivateKey) keyPair.getPrivate();
			key.keyPrivate_Exponent = BinaryHelper
					.BytesToHexString(rsaPrivateKey.getPrivateExponent()
							.toByteArray(), true);
			key.keyPrivate_Modulus = BinaryHelper
					.BytesToHexString(rsaPrivateKey.getModulus().toByteArray(),
							true);
			

			return key;
		} catch (Exception e) {
			pErrorMessage[0] = e.getMessage();
			return null;
		}
	}
	public static byte[] encrypt(String data, String publicExponent, String publicModulus) {
		// 分段加密，每段最多117字节
		try {
			byte[] dataBytes = data.getBytes("utf-8");
			// RSAPublicKeySpec takes the modulus first, so b1 is the modulus and b2 the exponent,
			// the reverse of this method's parameter order.
			BigInteger b1 = new BigInteger(
					BinaryHelper.HexStringToBytes(publicModulus));
			BigInteger b2 = new BigInteger(
					BinaryHelper.HexStringToBytes(publicExponent));
			
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			RSAPublicKey rsaPublicKey = (RSAPublicKey) keyFactory
					.generatePublic(new RSAPublicKeySpec(b1, b2));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);
			
			int blockSize = 117;
			// For RSA this is the modulus length in bytes, 128 for a 1024-bit key, and each
			// block's ciphertext is written at a multiple of it.
			int outputSize = cipher.getOutputSize(dataBytes.length);

			// Ceiling division: 300 bytes give 300/117 = 2 remainder 66, so 3 blocks and a
			// 384-byte result; empty data gives 0 blocks and an empty array.
			int mun = dataBytes.length % blockSize != 0 ? dataBytes.length / blockSize + 1
					: dataBytes.length / blockSize;

			byte[] enByteall = new byte[outputSize * mun];
			int count = 0;
			int offset = 0;

			while (dataBytes.length - offset > 0) {
				if (dataBytes.length - offset > blockSize){
					cipher.doFinal(dataBytes, offset, blockSize, enByteall,
							outputSize * count);
				}else{
					// The last block takes only the remainder, e.g. the final 66 bytes at offset
					// 234.
					cipher.doFinal(dataBytes, offset, dataBytes.length - offset,
							enByteall, outputSize * count);
				}
				count += 1;
				offset += blockSize;
			}

			return enByteall;
		} catch (Exception e) {
			// Any failure, including a null data string, yields null with no error message
			// reported.
			return null;
		}
	}

	public static String decrypt(byte[] encrypData, String privateExponent, String privateModulus, String[] pErrorMessage) {
		pErrorMessage[0] = null;
		try {
			BigInteger b1 = new BigInteger(
					BinaryHelper.HexStringToBytes(privateModulus));
			BigInteger b2 = new BigInteger(
					BinaryHelper.HexStringToBytes(privateExponent));
			
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			
			RSAPrivateKey privateKey = (RSAPrivateKey) keyFactory
					.generatePrivate(new RSAPrivateKeySpec(b1, b2));
			
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, privateKey);

			byte[] enBytes = null;
			
			ByteArrayOutputStream bout = new ByteArrayOutputStream(encrypData.length * 3);
			byte[] raw = null;
			int count = 0;
			int outlen = 0;
			byte[] t = null;
			// Walks the ciphertext in 128-byte chunks: 384 bytes give remaining lengths 384, 256
			// and 128 for count 0, 1 and 2, and the last one takes the outlen branch.
			while ((outlen = encrypData.length - (128 * count)) > 0) {
				t = null;
				if (outlen > 128) {
					t = cipher.doFinal(encrypData, 128 * count, 128);
				} else {
					t = cipher.doFinal(encrypData, 128 * count, outlen);
				}

				// Plaintext blocks are joined before UTF-8 decoding, so a multi-byte character
				// split across a 117-byte boundary still decodes whole.
				bout.write(t, 0, t.length);
				
				count ++;
			}
			 
			raw = bout.toByteArray();
			bout.close();
			enBytes = raw;
			String tResult = new String(enBytes, 0, enBytes.length, "utf-8");

			return tResult;
		} catch (Exception e) {
			pErrorMessage[0] = e.getMessage();
			return null;
		}
	}

	public static byte[] encrypt_short(String data, String publicExponent, String publicModulus, String[] pErrorMessage) {
		pErrorMessage[0] = null;
		try {
			byte[] raw = data.getBytes("utf-8");
			
			BigInteger b1 = new BigInteger(
					BinaryHelper.HexStringToBytes(publicModulus));
			BigInteger b2 = new BigInteger(
					BinaryHelper.HexStringToBytes(publicExponent));
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			RSAPublicKey rsaPublicKey = (RSAPublicKey) keyFactory
					.generatePublic(new RSAPublicKeySpec(b1, b2));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);

			byte[] enBytes = null;
			
			// One doFinal means the UTF-8 input must fit a single padded block, at most 117 bytes
			// for a 1024-bit key; longer input throws, and its message lands in pErrorMessage.
			enBytes = cipher.doFinal(raw);
			
			return enBytes;
		} catch (Exception e) {
			pErrorMessage[0] = e.getMessage();
			return null;
		}
	}
	
	public static String decrypt_short(byte[] encrypData, String privateExponent, String privateModulus, String[] pErrorMessage) {
		pErrorMessage[0] = null;
		try {
			BigInteger b1 = new BigInteger(
					BinaryHelper.HexStringToBytes(privateModulus));
			BigInteger b2 = new BigInteger(
					BinaryHelper.HexStringToBytes(privateExponent));
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			RSAPrivateKey privateKey = (RSAPrivateKey) keyFactory
					.generatePrivate(new RSAPrivateKeySpec(b1, b2));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, privateKey);

			byte[] enBytes = null;

			enBytes = cipher.doFinal(encrypData);

			String tResult = new String(enBytes, 0, enBytes.length, "utf-8");

			return tResult;
		} catch (Exception e) {
			pErrorMessage[0] = e.getMessage();
			return null;
		}
	}
	
	public static String encrypt_hex(String data, String publicExponent, String publicModulus) {
		byte[] encryp = encrypt(data, publicExponent, publicModulus);
		if (encryp == null) {
			return null;
		} else {
			return BinaryHelper.BytesToHexString(encryp, true);
		}
	}
	
	public static String decrypt_hex(String encrypData, String privateExponent, String privateModulus, String[] pErrorMessage) {
		byte[] tData = BinaryHelper.HexStringToBytes(encrypData);
		// Only a null or empty hex string gives null here; this returns before decrypt runs, so
		// pErrorMessage is not reset.
		if (tData == null) {
			return null;
		}
		
		return decrypt(tData, privateExponent, privateModulus,pErrorMessage);
	}
	
	public static String encrypt_short_hex(String data, String publicExponent, String publicModulus, String[] pErrorMessage) {
		byte[] encryp = encrypt_short(data, publicExponent, publicModulus,pErrorMessage);
		if (encryp == null) {
			return null;
		} else {
			return BinaryHelper.BytesToHexString(encryp, true);
		}
	}
	
	public static String decrypt_short_hex(String encrypData, String privateExponent, String privateModulus, String[] pErrorMessage) {
		byte[] tData = BinaryHelper.HexStringToBytes(encrypData);
		if (tData == null) {
			return null;
		}
		
		return decrypt_short(tData, privateExponent, privateModulus,pErrorMessage);
	}
}
