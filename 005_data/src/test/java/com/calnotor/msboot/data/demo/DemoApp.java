package com.calnotor.msboot.data.demo;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;

/**
 * The test application: MsBootDataConfig comes in as an auto-configuration.
 */
@SpringBootConfiguration
@EnableAutoConfiguration
@MapperScan("com.calnotor.msboot.data.demo")
public class DemoApp {
}
