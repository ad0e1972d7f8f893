/*
 * Runtime annotation for fields or other annotations that pairs a required key with an optional
 * field name.
 */
package com.calnotor.msboot.clouds.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.ANNOTATION_TYPE })
@Inherited
public @interface RestField {

    // Has no default, so every use must set it.
    String key();

    String field() default ""; // 默认字段名称为变量名称

}
