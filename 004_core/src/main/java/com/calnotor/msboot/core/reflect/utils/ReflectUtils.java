/*
 * Reflection helpers: one tests for application-defined bean classes, and one lists fields across
 * the class hierarchy.
 */
package com.calnotor.msboot.core.reflect.utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ReflectUtils {

    /**
     * 是否为应用自定义的 JavaBean (非基本类型、包装类、String、Number、Date、集合、Map、数组、枚举)
     */
    public static boolean isJavaBean(Class clazz) {
        // Any class in a java. package is excluded, which covers String, the wrapper types and
        // Date. The Number, Collection and Map checks also exclude such types outside java
        // packages.
        return !(clazz.isPrimitive() || clazz.isArray() || clazz.isEnum()
                || clazz.getName().startsWith("java.")
                || Number.class.isAssignableFrom(clazz)
                || Collection.class.isAssignableFrom(clazz)
                || Map.class.isAssignableFrom(clazz));
    }

    /**
     * 类及其父类的全部字段, 父类字段在前
     */
    public static List<Field> getAllFields(Class clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            // Each class's fields are inserted at the front while walking up the hierarchy, so for
            // B extends A, A's fields come before B's. Static and private fields are included;
            // Object's are not.
            fields.addAll(0, Arrays.asList(c.getDeclaredFields()));
        }
        return fields;
    }
}
