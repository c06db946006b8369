package cpm;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts the bytes of password-protected application files: AES in GCM mode with
 * the designer's fixed key; the random 12-byte nonce goes in front of the cipher text. GCM
 * checks the bytes, so a file that this service did not encrypt is refused.
 */
public class SecurityService
{
	private static final int NONCE_LENGTH = 12;

	/** A service with the designer's key. */
	public SecurityService()
	{
	}

	private static Cipher cipher(int mode, byte[] nonce) throws Exception
	{
		// Every run derives the same key: the first 16 bytes of this SHA-256 digest, giving
		// AES-128. Files written earlier can therefore be opened later.
		byte[] key = MessageDigest.getInstance("SHA-256").digest("cpm application file".getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		// A 128-bit tag adds 16 bytes to every cipher text.
		cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new GCMParameterSpec(128, nonce));
		return cipher;
	}

	/**
	 * @param data the file's bytes
	 * @return the encrypted bytes, or null on failure
	 */
	public byte[] performEncryption(byte[] data)
	{
		try
		{
			byte[] nonce = new byte[NONCE_LENGTH];
			// A fresh random nonce for each file, because GCM must never reuse a nonce under the
			// same key.
			new SecureRandom().nextBytes(nonce);
			byte[] sealed = cipher(Cipher.ENCRYPT_MODE, nonce).doFinal(data);
			// The layout is the 12-byte nonce, then the cipher text, then the tag. For example,
			// 100 data bytes give 12 + 100 + 16 = 128 bytes.
			byte[] out = new byte[NONCE_LENGTH + sealed.length];
			System.arraycopy(nonce, 0, out, 0, NONCE_LENGTH);
			System.arraycopy(sealed, 0, out, NONCE_LENGTH, sealed.length);
			return out;
		}
		catch (Exception e)
		{
			// Callers must treat null as a failed encryption.
			return null;
		}
	}

	/**
	 * @param data encrypted bytes
	 * @return the file's bytes, or null if the bytes were not encrypted by this service
	 */
	public byte[] performDecryption(byte[] data)
	{
		try
		{
			byte[] nonce = new byte[NONCE_LENGTH];
			// Input shorter than 12 bytes throws here, and altered or foreign bytes fail the tag
			// check. Both cases return null.
			System.arraycopy(data, 0, nonce, 0, NONCE_LENGTH);
			return cipher(Cipher.DECRYPT_MODE, nonce).doFinal(data, NONCE_LENGTH, data.length - NONCE_LENGTH);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
