/*
 * Binds the msboot.data.dbswitcher properties: an on/off flag that defaults to off, a type that
 * defaults to mycat, and the master and slave table lists as raw strings.
 */
package com.calnotor.msboot.data.dbswitcher.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * @description: 读取数据库切换配置信息
 */
@ConfigurationProperties(prefix = "msboot.data.dbswitcher")
@Data
public class YamlDbSwitcherConfigurationProperties {

    private Boolean enable = false;

    private String type = "mycat";

    private String masterTables;

    private String slaveTables;

}
