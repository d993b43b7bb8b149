/*
 * A WeakHashMap whose hasValue is true only when the key is present and mapped to a non-null
 * value.
 */
package giant.utils;

import java.util.WeakHashMap;

public class WeakValueMap extends WeakHashMap {

    public boolean hasValue(String key) {
        return containsKey(key) && get(key) != null;
    }

}
