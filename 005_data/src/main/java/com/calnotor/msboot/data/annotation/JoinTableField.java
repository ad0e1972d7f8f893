/*
 * Field-level runtime annotation linking a property to a column of a joined table, given by alias,
 * table name and column.
 */
package com.calnotor.msboot.data.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * All three attributes default to the empty string, so a bare annotation names nothing.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.ANNOTATION_TYPE})
@Inherited
public @interface JoinTableField {

    /**
     * 映射的从表别名
     */
    String value() default "";

    /**
     * 映射的从表名称
     */
    String tableName() default "";

    /**
     * 映射的从表栏位名称
     */
    String column() default "";
}
