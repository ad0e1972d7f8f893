/*
 * Runtime marker for a class or method. BaseListServiceImpl reads it from its own class in init,
 * and checkSearchRef checks its refs against a SearchInfo.
 */
package com.calnotor.msboot.service.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface Search {
    //引用的结果集关联字段
    String[] refs() default "";

    //配置 需要验证的 权限
    boolean auth() default false;

    //配置 需要验证的插值字段
    String[] conditonFieldDefine() default "";
}
