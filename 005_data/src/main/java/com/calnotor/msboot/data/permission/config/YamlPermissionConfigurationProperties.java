/*
 * Binds settings under msboot.data.permission: a filterEnable switch that is off by default,
 * per-table entries keyed by table name, and per-column entries keyed by column name, all kept in
 * insertion order.
 */
package com.calnotor.msboot.data.permission.config;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "msboot.data.permission")
public class YamlPermissionConfigurationProperties {
    private Boolean filterEnable = false;
    private Map<String, YamlTableConfiguration> tables = new LinkedHashMap<>();
    private Map<String, YamlFieldsConfiguration> columns = new LinkedHashMap<>();
}
