/*
 * One related-entity search inside SearchInfo; SearchUtils checks its entry against an allowed
 * list.
 */
package com.calnotor.msboot.data.query.bean;

import java.util.Map;

import lombok.Data;

/**
 * 关联检索: entry 为关联实体类名, refFields 为逗号分隔的关联字段
 */
@Data
public class SearchRef {
    private String entry;
    private String refFields;
    private String condition;
    private Map<String, Object> params;
}
