// Stand-in for React Native's MapBuilder (the real runtime needs JNI and a JS engine).
package com.facebook.react.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Small helpers to build maps of constants.
 */
public class MapBuilder {

    public static <K, V> Map<K, V> of(K k1, V v1) {
        Map<K, V> map = new HashMap<>();
        map.put(k1, v1);
        return map;
    }

    public static <K, V> Builder<K, V> builder() {
        return new Builder<>();
    }

    public static final class Builder<K, V> {
        private Map<K, V> mMap = new HashMap<>();

        public Builder<K, V> put(K k, V v) {
            mMap.put(k, v);
            return this;
        }

        public Map<K, V> build() {
            Map<K, V> map = mMap;
            mMap = new HashMap<>();
            return map;
        }
    }
}
