/*
 * Holds a string helper that lowercases only the first character.
 */
package com.calnotor.msboot.core.utils;

import org.springframework.util.ObjectUtils;

public class StringUtils {

    /**
     * 首字母小写, 如 OrderMapper 转为 orderMapper
     */
    public static String lowerFirst(String str) {
        // Null or empty input is returned unchanged, which avoids calling charAt(0) on an empty
        // string.
        if (ObjectUtils.isEmpty(str)) {
            return str;
        }
        return Character.toLowerCase(str.charAt(0)) + str.substring(1);
    }
}
