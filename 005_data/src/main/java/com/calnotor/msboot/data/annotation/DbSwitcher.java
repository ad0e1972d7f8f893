/*
 * Runtime-retained, inherited annotation for methods or classes that names a data source by a
 * string key; when dbType is omitted it reads "master".
 */
package com.calnotor.msboot.data.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface DbSwitcher {
    /**
     * 数据源类型, 默认为master
     */
    String dbType() default "master";
}
