package com.calnotor.msboot.license.annotation;

import com.calnotor.msboot.license.config.LicenseConfig;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * 启动Msboot License
 */

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Import(LicenseConfig.class)
@Documented
public @interface EnableMsbootLicense {
}
