/*
 * Turns a string into an uppercase hex string of AES ciphertext and back, using a key given as a
 * hex string. The key is decoded to bytes, wrapped as an AES key spec, and given to a Cipher
 * obtained with only the algorithm name, so the provider's default mode and padding apply on both
 * sides.
 */
package com.norsaria.gapigoaccount.profile.password;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
	public static String encrypt(String clear, String keyCrypto) throws GeneralSecurityException {
		byte[] encrypted;
		
		SecretKeySpec skeySpec = new SecretKeySpec(
				hexStringToByteArray(keyCrypto), "AES");

		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, cipher.getParameters());

		// getBytes() here and new String(...) in decrypt() both use the platform default charset,
		// so a round trip relies on that charset being the same.
		encrypted = cipher.doFinal(clear.getBytes());

		return byteArrayToHexString(encrypted);
	}

	public static String decrypt(String encrypted, String keyCrypto) throws GeneralSecurityException {
		byte[] decrypted;
		
		SecretKeySpec skeySpec = new SecretKeySpec(
				hexStringToByteArray(keyCrypto), "AES");

		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);

		decrypted = cipher.doFinal(hexStringToByteArray(encrypted));

		return new String(decrypted);
	}

	private static String byteArrayToHexString(byte[] msg) {
		StringBuffer buffer = new StringBuffer(msg.length * 2);
		int i, n;

		for (i = 0; i < msg.length; i++) {
			// Masking with 0xFF maps a byte to 0 to 255, e.g. -1 becomes 255 and prints as "ff";
			// values below 16 get a leading 0, so 10 becomes "0a", keeping two digits per byte.
			n = msg[i] & 0xFF;
			if (n < 16) {
				buffer.append('0');
			}
			buffer.append(Integer.toHexString(n));
		}

		return buffer.toString().toUpperCase();
	}

	private static byte[] hexStringToByteArray(String hexString) {
		// Two hex digits per byte; an odd-length string drops its last digit, and a non-hex pair
		// throws NumberFormatException. For example "FF" parses to 255, and the cast stores it as
		// -1.
		byte[] result = new byte[hexString.length() / 2];

		for (int i = 0; i < result.length; i++) {
			int index = i * 2;
			int digit = Integer.parseInt(hexString.substring(index, index + 2), 16);
			result[i] = (byte) digit;			
		}

		return result;
	}
}
