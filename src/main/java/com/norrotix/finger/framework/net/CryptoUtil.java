/*
 * Provides DES encryption and decryption with Base64 text encoding, plus MD5 hex digests.
 * encryptDes pads with PKCS5 and Base64-encodes the ciphertext without '=' padding or line breaks.
 * The string decryptDes undoes the Base64 step with the same flags and hands the bytes to the
 * byte-array decryptDes, which uses the zero-byte-padding transformation.
 */
package com.norrotix.finger.framework.net;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class CryptoUtil {

	public static final String PKCS5_TRANSFORMATION = "DES/ECB/PKCS5Padding";

	public static final String ZERO_PADDING_TRANSFORMATION = "DES/ECB/ZeroBytePadding";

	// 加密方法
	public static String encryptDes(String key, String clearText)  throws Exception {
		return encryptDes(key, clearText.getBytes());
	}
	
	// 加密方法
	public static String encryptDes(String key, byte[] clearText) throws Exception {
		try {
			// DESKeySpec uses the first 8 bytes of the key's default-charset bytes and throws if
			// there are fewer than 8. That failure, like any other here, is rethrown wrapped in a
			// plain Exception.
			DESKeySpec dks = new DESKeySpec(key.getBytes());
			SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = skf.generateSecret(dks);

			// Cipher对象实际完成加密操作
			Cipher cipher = Cipher.getInstance(PKCS5_TRANSFORMATION);

			cipher.init(Cipher.ENCRYPT_MODE, securekey);
			byte[] encryptedData = cipher.doFinal(clearText);

			return Base64.encodeToString(encryptedData, Base64.NO_PADDING | Base64.NO_WRAP);
			
		} catch (Exception ex) {
			throw new Exception(ex);
		}
	}

	// 解密方法
	public static byte[] decryptDes(String key, byte[] data) throws Exception {
		try {
			DESKeySpec dks = new DESKeySpec(key.getBytes());
			SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = skf.generateSecret(dks);

			// using DES in ECB mode
			Cipher cipher = Cipher.getInstance(ZERO_PADDING_TRANSFORMATION);

			cipher.init(Cipher.DECRYPT_MODE, securekey);
			byte[] clearBytes = cipher.doFinal(data);

			return clearBytes;
			
		} catch (Exception ex) {
			throw new Exception(ex);
		}
	}

	// 解密方法
	public static String decryptDes(String key, String encryptedText) {
		// Any failure, from bad Base64 to a wrong key, is caught below and yields an empty string
		// instead of an exception.
		String clearText = "";
		try {
			byte[] keys;
			if (System.getProperty("os.name") != null && (System.getProperty("os.name").equalsIgnoreCase("sunos") || System.getProperty("os.name").equalsIgnoreCase("linux"))) {
				keys = decryptDes(key, Base64.decode(encryptedText, Base64.NO_PADDING | Base64.NO_WRAP));
			} else {
				keys = decryptDes(key, Base64.decode(encryptedText, Base64.NO_PADDING | Base64.NO_WRAP));
			}
			// The decrypted bytes become text with the platform default charset.
			clearText = new String(keys);

		} catch (Exception e) {
			clearText = "";
		}
		return clearText;
	}

	/**
	 * 获取md5签名
	 */
	public static String md5Short(String bb) {
		String currentMD5 = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(bb.getBytes());
			byte[] tmp = md5.digest();
			StringBuffer sb = new StringBuffer("");
			for (int i = 0; i < tmp.length; i++) {
				// Java bytes are signed, so negative values are shifted into 0..255, and values
				// below 16 get a leading zero. For example, -1 becomes "ff" and 10 becomes "0a",
				// keeping two hex digits per byte.
				int b = tmp[i];
				if (b < 0)
					b += 256;
				if (b < 16)
					sb.append("0");
				sb.append(Integer.toHexString(b));
			}
			currentMD5 = sb.toString();
			// Keeps characters 8 to 23 of the 32-character hex digest, which are its middle 16.
			return currentMD5.substring(8, 24);
		} catch (NoSuchAlgorithmException ex) {
			return null;
		}
	}

	/**
	 * 返回指定String的md5值
	 */
	public static String md5(String string) {
		try {
			StringBuffer md5 = new StringBuffer();
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digit = md.digest(string.getBytes());
			for (int i = 0; i < digit.length; i++) {
				// Masking with 0xFF gives the unsigned byte value, and a one-digit hex result is
				// zero-padded. As a result, the 16-byte digest always yields 32 lowercase hex
				// characters.
				if (Integer.toHexString((digit[i] & 0xFF)).length() == 1) {
					md5.append("0");
				}
				md5.append(Integer.toHexString((digit[i] & 0xFF)));
			}
			return md5.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}

	}
}
