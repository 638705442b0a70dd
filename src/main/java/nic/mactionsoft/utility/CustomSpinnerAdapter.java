package nic.mactionsoft.utility;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * A spinner adapter whose row 0 is the hint object (shown by its toString, which the screens
 * compare with their placeholder labels), followed by the items.
 */
public class CustomSpinnerAdapter<T> extends ArrayAdapter<T> {

    @SuppressWarnings("unchecked")
    public CustomSpinnerAdapter(Context context, int resource, List<T> items, Object hint) {
        super(context, resource);
        add((T) hint);
        addAll(items);
    }
}
