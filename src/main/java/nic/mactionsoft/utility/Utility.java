package nic.mactionsoft.utility;

import java.util.ArrayList;
import java.util.Calendar;

public class Utility {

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
