package jp.co.ixvomex.ad.util;

import java.util.HashMap;

/**
 * One ad source's settings (unit ids, sizes, display type ...), keyed by name. A missing key reads
 * as null.
 */
public class MyListItem extends HashMap<String, String> {

    public String getValue(String key) {
        return get(key);
    }

    public String getString(String key) {
        return get(key);
    }

    public void setValue(String key, String value) {
        put(key, value);
    }

    public int getCount() {
        return size();
    }
}
