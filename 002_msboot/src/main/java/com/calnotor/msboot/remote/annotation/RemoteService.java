/*
 * Marks a remote service interface with the app passed to doRest, the service prefix joined to
 * method names as "service.method", and its default timeout.
 */
package com.calnotor.msboot.remote.annotation;

import com.calnotor.msboot.client.enums.TimeOut;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RemoteService {
    /**
     * 应用别名
     *
     * @return  应用别名
     */
    String app();

    /**
     * 服务名
     *
     * @return 服务名
     */
    String service();

    /**
     * 超时时间
     *
     * @return 超时时间
     */
    TimeOut timeout() default TimeOut.SEC_15;
}
