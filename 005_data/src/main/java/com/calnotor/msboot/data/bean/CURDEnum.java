/*
 * Maps the one-letter change flags C, U and D to insert, update and delete.
 */
package com.calnotor.msboot.data.bean;

public enum CURDEnum {
    INSERT("C"),
    UPDATE("U"),
    DELETE("D");

    private final String key;

    CURDEnum(String key) {
        this.key = key;
    }

    /**
     * Case-sensitive linear scan over the constants; null, or an unknown letter such as "c",
     * returns null instead of throwing.
     */
    public static CURDEnum getEnumByKey(String key) {
        if (null == key) { return null; }
        for (CURDEnum temp : values()) {
            if (temp.getKey().equals(key)) {
                return temp;
            }
        }
        return null;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return key;
    }
}
