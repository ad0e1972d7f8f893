/*
 * Options passed alongside search info when QueryBuilder builds SQL.
 */
package com.calnotor.msboot.data.query.bean;

import java.util.Set;

import lombok.Data;

@Data
public class SearchConfig {
    // 按日期比较的字段
    private Set<String> dateField;
}
