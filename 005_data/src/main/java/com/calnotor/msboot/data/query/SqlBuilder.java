/*
 * Declares builders of plain SQL and of SQL templates with #{} parameters, from search info or a
 * column map.
 */
package com.calnotor.msboot.data.query;

import com.calnotor.msboot.data.query.bean.SearchInfo;

import java.util.Map;

/**
 * 以 #{} 参数构建查询SQL模板
 */
public interface SqlBuilder {

    String buildConditionSqlTemplate(Map<String, Object> columnMap);

    String buildSql(SearchInfo searchInfo);

    String buildSqlTemplate(SearchInfo searchInfo);
}
