package nic.mactionsoft.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import encrypt.Crypto;
import nic.mactionsoft.activities.SyncDataActivity;

/**
 * The app's text ciphers (through encrypt.Crypto), the password digest of the offline login and the
 * device's IPv4 address.
 */
public class Encrypt {

    /** Returns null when the key or the text is missing or the text can't be encrypted. */
    public static String encrypt(String key, String text) {
        try {
            return new Crypto(key).encrypt(text);
        } catch (Exception e) {
            return null;
        }
    }

    /** Returns null when the key or the text is missing or the text isn't a value of this key. */
    public static String decrypt(String key, String text) {
        try {
            return new Crypto(key).decrypt(text);
        } catch (Exception e) {
            return null;
        }
    }

    /** The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits. */
    public static String convert_Md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return null;
        }
    }

    /** The Wi-Fi address when Wi-Fi is connected, else the first IPv4 address of the device. */
    public static String getIpAddress(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            int ip = wm.getConnectionInfo().getIpAddress();
            if (ip != 0) {
                return Formatter.formatIpAddress(ip);
            }
        }
        return SyncDataActivity.GetDeviceipMobileData(true);
    }
}
