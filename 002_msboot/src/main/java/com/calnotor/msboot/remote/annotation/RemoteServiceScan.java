/*
 * Putting this on a configuration class makes Spring import RemoteServiceRegistrar. The value and
 * basePackages arrays hold package names and both default to empty.
 */
package com.calnotor.msboot.remote.annotation;

import com.calnotor.msboot.remote.config.RemoteServiceRegistrar;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Documented
@Import(RemoteServiceRegistrar.class)
public @interface RemoteServiceScan {
    String[] value() default {};

    String[] basePackages() default {};
}
