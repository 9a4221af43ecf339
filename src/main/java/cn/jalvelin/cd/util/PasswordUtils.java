package cn.jalvelin.cd.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码加密: a one-way SHA-256 digest of the password, as 64 lower-case hex digits. Stored
 * passwords are compared with the digest of what the user types, so a null password is digested
 * as the empty one.
 */
public class PasswordUtils {

	public static String encrypt(String password) {
		String plain = password == null ? "" : password;
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hash = digest.digest(plain.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
