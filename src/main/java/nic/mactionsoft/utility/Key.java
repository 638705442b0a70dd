package nic.mactionsoft.utility;

import java.math.BigInteger;

/**
 * The web service's RSA public key that the login token carries. LoginActivity creates it and
 * keeps no reference, so the key is held for RSAGenerator in static fields.
 */
public class Key {

    private static BigInteger modulus;
    private static BigInteger exponent;

    public Key(BigInteger modulus, BigInteger exponent) {
        Key.modulus = modulus;
        Key.exponent = exponent;
    }

    static BigInteger getModulus() {
        return modulus;
    }

    static BigInteger getExponent() {
        return exponent;
    }
}
