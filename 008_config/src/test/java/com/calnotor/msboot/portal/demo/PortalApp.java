package com.calnotor.msboot.portal.demo;

import com.calnotor.msboot.portal.config.PortalConfig;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Import;

/**
 * The test application: it imports PortalConfig as an application would.
 */
@SpringBootApplication
@Import(PortalConfig.class)
@MapperScan("com.calnotor.msboot.portal.demo")
public class PortalApp {
}
