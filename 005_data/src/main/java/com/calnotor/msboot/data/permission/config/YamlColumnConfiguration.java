/*
 * Holds one YAML entry tying a column to a resource type; requiretype defaults to "require" and
 * update/delete filtering is off unless set.
 */
package com.calnotor.msboot.data.permission.config;

import lombok.Data;

/**
 * 属性与资源配置，每一个配置项，代表一个属性被资源类型控制
 */
@Data
public class YamlColumnConfiguration {
    private String requiretype = "require";
    private String resourcetype;
    private String column;
    private Boolean filterUpdateOrDelete = false;
}
