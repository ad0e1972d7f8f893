/*
 * Gives one interface method its own timeout. When present, RemoteServiceProxy uses it instead of
 * the RemoteService timeout. The default is 15 seconds.
 */
package com.calnotor.msboot.remote.annotation;

import com.calnotor.msboot.client.enums.TimeOut;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RemoteMethod {
    /**
     * 超时时间
     *
     * @return 超时时间
     */
    TimeOut timeout() default TimeOut.SEC_15;
}
