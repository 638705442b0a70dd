/*
 * Builds a Crypto from a fixed key string, encrypts a sample string, decrypts the result and
 * prints the key, plaintext, ciphertext and decrypted text to standard output.
 */
package encrypt;

public class Main {

    public static void main(String[] args) {
        String secret = "12345";

        Crypto crypto = new Crypto(secret);
        String plainString = "Token1";
        String crptString = crypto.encrypt(plainString);
        String decryptString = crypto.decrypt(crptString);
        System.out.println("key ::" + secret);
        System.out.println("Plain String ::" + plainString);
        System.out.println("Encrypted Token ::" + crptString);
        System.out.println("Encrypted Token ::" + decryptString);
    }
}
