// Stand-in for the maker's core library com.dradavo.core, which no registry serves.
package com.dradavo.core.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES decryption of connection-string passwords (Base64 cipher text, DES/ECB/PKCS5Padding).
 * Text that is no such cipher comes back as it is, so plain passwords work.
 */
public class DesEncrypt {

	public static String DEFAULT_KEY = "dradavo!";

	private String key = DEFAULT_KEY;

	public void setKey(String key) {
		this.key = key;
	}

	public String getDesString(String cipherText) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
			return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return cipherText;
		}
	}
}
