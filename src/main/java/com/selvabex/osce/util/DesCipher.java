/*
 * Encrypts and decrypts text with triple DES, turning the caller's key string into a 24-character
 * key through padKey and carrying the ciphertext as Base64 text. encrypt and decrypt build the key
 * and the cipher in the same way, so text encrypted with one key string decrypts only with that
 * same key string. A null key or message becomes an empty string, and so does every checked
 * failure after its stack trace is printed, so callers cannot tell a failure from empty output.
 */
package com.selvabex.osce.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.apache.xmlbeans.impl.util.Base64;

public class DesCipher {

	public static String encrypt(String message, String key) {
		try {
			if (key == null || message == null) {
				return "";
			}

			key = padKey(key);
			// The key bytes come from the platform default charset, while the message itself is
			// encoded as UTF-8.
			DESedeKeySpec spec = new DESedeKeySpec(key.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
			SecretKey secretKey = keyFactory.generateSecret(spec);
			Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			byte[] encrypted = cipher.doFinal(message.getBytes("utf-8"));

			return new String(Base64.encode(encrypted));
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String decrypt(String encryptedMessage, String key) {
		try {
			if (key == null || encryptedMessage == null) {
				return "";
			}

			key = padKey(key);
			Base64 base64 = new Base64();
			// The Base64 text is decoded before the cipher is set up; a null decode result is only
			// checked after init, and it yields "".
			byte[] decrypted = Base64.decode(encryptedMessage.getBytes());
			DESedeKeySpec spec = new DESedeKeySpec(key.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
			SecretKey secretKey = keyFactory.generateSecret(spec);
			Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			if (decrypted == null) {
				return "";
			}
			byte[] plainText = cipher.doFinal(decrypted);
			return new String(plainText, "utf-8");
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Pads on the right with '0' up to 24 characters, the length DESedeKeySpec reads from; "abc"
	 * becomes "abc" followed by 21 zeros. Keys of 24 or more characters come back unchanged, and
	 * null is treated as empty, which gives 24 zeros.
	 */
	public static String padKey(String key) {
		if (key == null) {
			key = "";
		}
		int size = 24;
		int padding = size - key.length();
		for (int i = 0; i < padding; i++) {
			key += "0";
		}
		return key;
	}
}
