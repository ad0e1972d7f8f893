/*
 * Extends Query with a page number and page size for paged reads.
 */
package com.calnotor.msboot.data.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * 带分页参数的查询条件
 */
@Getter
@Setter
public class PageQuery<T> extends Query<T> {
    private int pageNo;
    private int pageSize;
}
