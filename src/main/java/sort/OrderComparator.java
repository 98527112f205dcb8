/*
 * Compares two product JSON objects by their category string and, on a tie, by their name string,
 * both in plain String order; a missing or JSON-null field reads as the empty string, so such
 * products sort first.
 */
package sort;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;

/**
 * Orders menu products; kind 2 (the poster) groups them by category, then by name.
 */
public final class OrderComparator implements Comparator<Object> {
    public final int kind;

    public OrderComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        JsonObject x = (JsonObject) a;
        JsonObject y = (JsonObject) b;
        int byCategory = str(x, "category").compareTo(str(y, "category"));
        return byCategory != 0 ? byCategory : str(x, "name").compareTo(str(y, "name"));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
