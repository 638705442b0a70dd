package encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class CryptoTest {

    @Test
    public void decryptsWhatItEncryptedAndGivesTheSameTextForTheSameSecret() {
        Crypto crypto = new Crypto("12345");
        String sealed = crypto.encrypt("Token1");
        assertNotEquals("Token1", sealed);
        assertEquals("Token1", crypto.decrypt(sealed));
        assertEquals(sealed, new Crypto("12345").encrypt("Token1"));
        assertNotEquals(sealed, new Crypto("54321").encrypt("Token1"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anotherSecretCannotDecrypt() {
        new Crypto("54321").decrypt(new Crypto("12345").encrypt("Token1"));
    }
}
