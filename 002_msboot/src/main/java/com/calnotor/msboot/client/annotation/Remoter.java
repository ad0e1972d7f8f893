package com.calnotor.msboot.client.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 项目名称: msboot <br>
 * 类名称: Remoter <br>
 * 类描述: 应用于声明式服务调用的相对路径注解（类型：注解）
 *
 */
@Target({ ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Remoter {
	/**
   * 指定相对路径接口，如value="/microapp"
   * @return 相对路径
   */
	String value() default "";
}
