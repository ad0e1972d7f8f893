/*
 * Field-level runtime annotation marking a property as detail-table data tied to the master record
 * through reference fields.
 */
package com.calnotor.msboot.data.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * refFields has no default and must always be given; insertAllowEmpty defaults to true.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.ANNOTATION_TYPE})
@Inherited
public @interface Slave {

    /**
     * 从表的对应主表栏位
     */
    String[] refFields();

    /**
     * 插入时, 从表允许属性为空
     */
    boolean insertAllowEmpty() default true;

}
