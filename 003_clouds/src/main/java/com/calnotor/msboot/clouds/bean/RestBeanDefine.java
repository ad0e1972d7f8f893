/*
 * Describes one lookup: its key, the app and method to call, and the search fields.
 */
package com.calnotor.msboot.clouds.bean;

import java.util.Set;

import lombok.Data;

@Data
public class RestBeanDefine {
    private String key;
    private String app;
    private String method;
    // 查询字段, 各行按这些字段的值拼接成键
    private Set<String> searchFields;
}
