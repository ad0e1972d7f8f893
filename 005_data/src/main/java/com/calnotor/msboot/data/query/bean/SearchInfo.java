/*
 * Carries one search request: entity class, entry, condition with parameters, ordering, paging and
 * related searches; pages default to page 1 of 20 rows.
 */
package com.calnotor.msboot.data.query.bean;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * 检索信息, 默认查询第1页
 */
@Data
public class SearchInfo {
    private Class entityClazz;
    private String entry;
    private Map<String, Object> params;
    private String condition;
    private String orderBy;
    private int pageNo = 1;
    private int pageSize = 20;
    private List<SearchRef> refs;
}
