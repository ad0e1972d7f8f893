/*
 * Holds one table's list of column configuration entries.
 */
package com.calnotor.msboot.data.permission.config;

import java.util.List;

import lombok.Data;

/**
 * 表与资源配置, 表的每个栏位被一个资源类型控制
 */
@Data
public class YamlTableConfiguration {
    private List<YamlColumnConfiguration> column;
}
