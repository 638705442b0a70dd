package nic.mactionsoft.utility;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * Encrypts a request field with the web service's public key (see Key): the text's UTF-8 bytes
 * as one number, raised to the public exponent modulo the modulus.
 */
public class RSAGenerator {

    public static BigInteger encrypt(String text) {
        return new BigInteger(1, text.getBytes(StandardCharsets.UTF_8)).modPow(Key.getExponent(), Key.getModulus());
    }
}
