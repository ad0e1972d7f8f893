/*
 * Runtime-retained, inherited class-level annotation describing one joined table by name, alias,
 * join type string and join conditions.
 */
package com.calnotor.msboot.data.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The alias defaults to empty and type to "inner"; on defaults to a one-element array holding
 * "default", not an empty array.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE})
@Inherited
public @interface Join {

    /**
     * 表别名
     */
    String name() default "";

    /**
     * 关联的表名
     */
    String table();

    /**
     * 关联的类型
     */
    String type() default "inner";

    /**
     * 关联的条件
     */
    String[] on() default {"default"};
}
