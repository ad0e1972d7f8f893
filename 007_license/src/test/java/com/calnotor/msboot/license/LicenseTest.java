/*
 * Starts a minimal non-web Spring Boot application that carries the license annotation, an
 * application name and some license content. The test expects startup to fail with "license 读取失败"
 * somewhere in the stack trace.
 */
package com.calnotor.msboot.license;

import com.calnotor.msboot.license.annotation.EnableMsbootLicense;

import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;

import static org.assertj.core.api.Assertions.assertThatThrownBy;

class LicenseTest {

    /**
     * An empty configuration whose only job is to bring in the license check, so any startup
     * failure comes from that check.
     */
    @SpringBootConfiguration
    @EnableMsbootLicense
    static class App {
    }

    @Test
    void anApplicationWithTheLicenceCheckRefusesToStart() {
        assertThatThrownBy(() -> new SpringApplicationBuilder(App.class)
                .web(WebApplicationType.NONE)
                .properties("spring.application.name=demo", "msboot.license.content=c29tZSBsaWNlbmNl")
                .run())
                .hasStackTraceContaining("license 读取失败");
    }
}
