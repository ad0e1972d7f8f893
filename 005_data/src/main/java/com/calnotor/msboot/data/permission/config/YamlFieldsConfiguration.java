/*
 * Holds one YAML entry in which a resource type controls a column across the tables named in a
 * comma-separated string; requiretype defaults to "require".
 */
package com.calnotor.msboot.data.permission.config;

import lombok.Data;

/**
 * 属性与多表配置，每一个配置项，代表一个属性在多个表中被一个资源类型控制
 */
@Data
public class YamlFieldsConfiguration {
    private String requiretype = "require";
    private String resourcetype;
    private String tables;
    private Boolean filterUpdateOrDelete = false;
}
