/*
 * Container annotation that holds repeated RestBean entries so they can be read at runtime.
 */
package com.calnotor.msboot.clouds.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.TYPE, ElementType.ANNOTATION_TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface RestBeanContainer {
    // Holds one entry for each RestBean placed on the same element.
    RestBean[] value();
}
