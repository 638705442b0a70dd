package nic.mactionsoft.utility;

import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Calendar;

public class Utility {

    /**
     * The address of a web-service request. When the system property mactionsoft.server is set
     * (for example http://127.0.0.1:8089), the request goes to that server instead of the scheme
     * and host written in the code, keeping the path and query; else the URL stays as written.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("mactionsoft.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
    }

    /** The name of the Build.VERSION_CODES constant whose value is the device's SDK level. */
    public static String sdkCodeName() {
        for (Field field : Build.VERSION_CODES.class.getFields()) {
            try {
                if (Modifier.isStatic(field.getModifiers()) && field.getInt(null) == Build.VERSION.SDK_INT) {
                    return field.getName();
                }
            } catch (IllegalAccessException e) {
                // a public constant can be read
            }
        }
        return "";
    }

    /**
     * The financial years "YYYY-YYYY" (April to March), the current one first and the four before
     * it. The list holds Strings; callers take it as a list of their spinner's item type.
     */
    public static ArrayList yearListForSpinner() {
        Calendar today = Calendar.getInstance();
        int first = today.get(Calendar.MONTH) >= Calendar.APRIL ? today.get(Calendar.YEAR) : today.get(Calendar.YEAR) - 1;
        ArrayList<String> years = new ArrayList<>();
        for (int year = first; year > first - 5; year--) {
            years.add(year + "-" + (year + 1));
        }
        return years;
    }
}
