/*
 * Spring Boot binds settings under the msboot.token prefix into these fields, and Lombok generates
 * their accessors.
 */
package com.calnotor.msboot.token.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

@lombok.Data
@ConfigurationProperties(prefix = "msboot.token")
public class MsBootTokenConfigurationProperties {
    /**
     * Left null when the setting is absent, since it is a wrapper type with no default.
     */
    private Boolean enable;
    /**
     * Stays local unless a cache type is configured.
     */
    private String cacheType = "local";
    private MsbootUserServiceConfigurationProperties userService = new MsbootUserServiceConfigurationProperties();
}
