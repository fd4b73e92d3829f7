package com.general.files;

import java.util.Comparator;
import java.util.HashMap;

/** Orders maps by the value under key: numerically when both are numbers, else as text; missing values last. */
public class HashMapComparator implements Comparator<HashMap<String, String>> {

    String key;

    public HashMapComparator(String key) {
        this.key = key;
    }

    @Override
    public int compare(HashMap<String, String> first, HashMap<String, String> second) {
        String a = first == null ? null : first.get(key);
        String b = second == null ? null : second.get(key);
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }
}
