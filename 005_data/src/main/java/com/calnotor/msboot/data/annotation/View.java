/*
 * Class-level runtime annotation tying a view entity to its master table and the names of its
 * joined tables; neither attribute has a default.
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
public @interface View {
    /**
     * 主表名称
     */
    String master();

    /**
     * 关联的表名称
     */
    String[] joinTables();
}
