package com.dalritra.devicemgt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the array passwords that are saved in the array data file, and decrypts them on
 * reading (AES with a built-in key, Base64 text). {@link #version} is written beside each saved
 * password as its "encrypted" attribute.
 */
public class VolumeUtils {

	/** version of the encoding used by volumeIn */
	public static String version = "1";

	private static final VolumeUtils instance = new VolumeUtils();

	private final SecretKeySpec key = new SecretKeySpec(
			"dalritra.devmgt!".getBytes(StandardCharsets.US_ASCII), "AES");

	public static VolumeUtils getInstance() {
		return instance;
	}

	/**
	 * @return the password encrypted for saving
	 */
	public String volumeIn(String plain) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * @return the password that {@link #volumeIn} encrypted
	 */
	public String volumeOut(String encrypted) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
	}
}
