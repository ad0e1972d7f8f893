/*
 * A HashMap from String keys to values, with factories that pair up alternating arguments and a
 * put that returns the map so calls can be chained.
 */
package com.calnotor.msboot.core.map;

import java.util.HashMap;

public class StringObjectMap extends HashMap<String, Object> {

    public static StringObjectMap create(){
        return new StringObjectMap();
    }

    public static StringObjectMap create(Object... keyValue) {
        StringObjectMap stringObjectMap = new StringObjectMap();
        int length = keyValue.length;
        for (int i = 0; i < length; i += 2) {
            String key = String.valueOf(keyValue[i]);
            // Arguments are read in pairs, and an odd count leaves the last key mapped to null,
            // e.g. create("a", 1, "b") gives {a=1, b=null}. Keys go through String.valueOf, so a
            // null key becomes "null", and a repeated key keeps its later value.
            Object value = i + 1 >= length ? null : keyValue[i + 1];
            stringObjectMap.put(key, value);
        }
        return stringObjectMap;
    }

    public StringObjectMap fput(String key, Object value){
        this.put(key, value);
        return this;
    }
}
