/*
 * Tests SecurityService round trips: bytes sealed by performEncryption come back unchanged from a
 * fresh service's performDecryption. Plain input, a sealed array with its last bit flipped, and a
 * three-byte array all decrypt to null.
 */
package cpm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

public class SecurityServiceTest
{
	private static final byte[] XML = "<?xml version=\"1.0\"?>\n<java>\n</java>\n".getBytes();

	@Test
	public void encryptedFileDecryptsToTheSameBytes()
	{
		SecurityService service = new SecurityService();
		byte[] sealed = service.performEncryption(XML);
		// The plain text must not appear unchanged starting at offset 12 of the sealed bytes.
		assertFalse(Arrays.equals(XML, Arrays.copyOfRange(sealed, 12, 12 + XML.length)));
		assertArrayEquals(XML, new SecurityService().performDecryption(sealed));
	}

	@Test
	public void fileNotEncryptedByTheServiceIsRefused()
	{
		SecurityService service = new SecurityService();
		assertNull(service.performDecryption(XML));
		byte[] sealed = service.performEncryption(XML);
		sealed[sealed.length - 1] ^= 1;
		assertNull(service.performDecryption(sealed));
		assertNull(service.performDecryption(new byte[3]));
	}
}
