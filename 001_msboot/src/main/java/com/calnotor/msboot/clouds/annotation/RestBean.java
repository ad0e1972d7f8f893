/*
 * Runtime annotation for types or other annotations that describes one bean by its key, app,
 * interface method and search fields, with optional fetch fields, a precondition and cache
 * settings.
 */
package com.calnotor.msboot.clouds.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Repeatable, so one class may carry several RestBean entries, which the compiler gathers into a
 * RestBeanContainer.
 */
@Repeatable(RestBeanContainer.class)
@Target({ ElementType.TYPE, ElementType.ANNOTATION_TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface RestBean {

    // 名称
    String key();

    // 应用名
    String app();

    // 接口方法
    String method();

    // 查询字段
    String searchFields();

    // 抓取字段
    String fetchFields() default "";

    // 前置条件
    String condition() default "";

    // 启用缓存
    boolean cacheEnable() default false;

    // 缓存时间
    long cacheTimeout() default -1;
}
