/*
 * Class-level runtime annotation listing a table's key columns; omitting keys gives the
 * one-element array {"id"}, and several entries form a composite key.
 */
package com.calnotor.msboot.data.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE})
@Inherited
public @interface TablePrimaryKey {

    /**
     * 表的主键栏位
     */
    String[] keys() default "id";
}
