/*
 * Checks that encrypt.Crypto round-trips text and gives repeatable output, and checks the console
 * lines printed by Main in the same package.
 */
package encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class CryptoTest {

    @Test
    public void decryptsWhatItEncryptedAndGivesTheSameTextForTheSameSecret() {
        Crypto crypto = new Crypto("12345");
        String sealed = crypto.encrypt("Token1");
        assertNotEquals("Token1", sealed);
        assertEquals("Token1", crypto.decrypt(sealed));
        // Output is deterministic: the same secret and text give the same Base64 each time, while
        // another secret gives a different value.
        assertEquals(sealed, new Crypto("12345").encrypt("Token1"));
        assertNotEquals(sealed, new Crypto("54321").encrypt("Token1"));
    }

    @Test
    public void tokenToolPrintsTheTokenItsEncryptionAndItsDecryption() {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // System.out is swapped for a buffer so the lines Main prints can be read, and it is
            // restored in finally even if main throws.
            Main.main(new String[0]);
        } finally {
            System.setOut(console);
        }
        String[] lines = printed.toString().split("\\R");
        assertEquals("key ::12345", lines[0]);
        assertEquals("Plain String ::Token1", lines[1]);
        assertEquals("Encrypted Token ::" + new Crypto("12345").encrypt("Token1"), lines[2]);
        // The fourth line carries the decrypted text, Token1, under the same label as the third.
        assertEquals("Encrypted Token ::Token1", lines[3]);
    }

    @Test(expected = IllegalArgumentException.class)
    public void anotherSecretCannotDecrypt() {
        // A value sealed under 12345 fails to decrypt under 54321, and decrypt reports that
        // failure as IllegalArgumentException.
        new Crypto("54321").decrypt(new Crypto("12345").encrypt("Token1"));
    }
}
