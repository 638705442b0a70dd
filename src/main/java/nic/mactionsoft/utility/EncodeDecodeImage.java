package nic.mactionsoft.utility;

import android.util.Base64;

/**
 * Turns a photo's bytes into the Base64 text that the upload sends.
 */
public class EncodeDecodeImage {

    public static String encodeToBase64(byte[] image) {
        return Base64.encodeToString(image, Base64.NO_WRAP);
    }
}
