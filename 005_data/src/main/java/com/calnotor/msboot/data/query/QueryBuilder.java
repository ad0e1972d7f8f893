/*
 * Declares the operations that turn search info, a search config or a class into SQL text,
 * including a condition fragment qualified by an alias.
 */
package com.calnotor.msboot.data.query;

import com.calnotor.msboot.data.query.bean.SearchConfig;
import com.calnotor.msboot.data.query.bean.SearchInfo;

/**
 * 由检索信息构建查询SQL
 */
public interface QueryBuilder {

    String buildSql(SearchInfo searchInfo);

    String buildSql(SearchInfo searchInfo, SearchConfig searchConfig);

    String buildSql(Class viewClazz);

    String buildSql(SearchInfo searchInfo, Class voClazz);

    String buildConditionSql(String alias, SearchInfo searchInfo);
}
