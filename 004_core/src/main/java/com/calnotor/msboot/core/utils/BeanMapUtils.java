/*
 * Converts one map row into a bean through fastjson TypeUtils, casting values to the property
 * types.
 */
package com.calnotor.msboot.core.utils;

import com.alibaba.fastjson.util.TypeUtils;

import java.util.Map;

public class BeanMapUtils {

    /**
     * 一行 Map 数据转为 Bean, 值按属性类型转换
     */
    public static <T> T mapToBean(Map map, Class<T> clazz) {
        return TypeUtils.castToJavaBean(map, clazz);
    }
}
