/*
 * Builds a complete MySQL select with parameter values written inline rather than bound. It covers
 * a master table and inner joins to any number of ref tables. Table names come from the
 * MyBatis-Plus @TableName annotation, or else from the lowercased simple class name. Druid's MySQL
 * parser and schema visitor find the column names in a condition or order by. Configured date
 * columns are then wrapped in date(), and columns are prefixed with the table alias when joins
 * exist. The dateField set is the default date configuration for the overloads that create their
 * own SearchConfig, and the finished text is formatted by Druid's SQLUtils.
 */
package com.calnotor.msboot.data.query.impl;

import com.alibaba.druid.sql.SQLUtils;
import com.alibaba.druid.sql.ast.SQLStatement;
import com.alibaba.druid.sql.dialect.mysql.visitor.MySqlSchemaStatVisitor;
import com.alibaba.druid.stat.TableStat;
import com.baomidou.mybatisplus.annotations.TableName;
import com.calnotor.msboot.core.utils.ExceptionUtils;
import com.calnotor.msboot.data.annotation.View;
import com.calnotor.msboot.data.query.QueryBuilder;
import com.calnotor.msboot.data.query.bean.SearchConfig;
import com.calnotor.msboot.data.query.bean.SearchInfo;
import com.calnotor.msboot.data.query.bean.SearchRef;

import java.lang.annotation.Annotation;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class SqlQueryBuilder implements QueryBuilder {
	private static final Logger log = LoggerFactory.getLogger(SqlQueryBuilder.class);

	/**
	 * Default date columns, matched against condition columns without regard to case in
	 * makeFunField.
	 */
	private Set<String> dateField = new HashSet<String>(
			Arrays.asList("editdate", "checkdate", "begindate", "enddate", "executetime"));


	@Override
	public String buildSql(SearchInfo searchInfo) {
		SearchConfig searchConfig = new SearchConfig();
		searchConfig.setDateField(dateField);
		return buildSql(searchInfo, searchConfig);

	}

	@Override
	public String buildSql(SearchInfo searchInfo, SearchConfig searchConfig) {
		// Runs first so that a params-only search gets a '${key}' condition before the master
		// condition is rendered.
		preSearchCondition(searchInfo);

		// 主表 别名
		String masterTable = fetchAnnotationTableName(getEntryClazz(searchInfo.getEntry()));
		// Alias "a" is used only when refs exist, because every join's on clause refers to "a.";
		// without refs columns stay unqualified.
		String masterAlias = CollectionUtils.isEmpty(searchInfo.getRefs()) ? "" : "a";

		// master condition
		String masterConditionSql = buildConditionSql(searchInfo.getCondition(), searchInfo.getParams(), masterAlias, searchConfig);

		StringBuilder stringBuilder = new StringBuilder();
		// select 内容
		stringBuilder.append("select ");
		// With refs and table "user" this gives "select a.* from user a "; without refs it gives
		// "select * from user  ".
		stringBuilder.append(StringUtils.hasText(masterAlias) ? masterAlias + "." : "");
		stringBuilder.append("* from " + masterTable + " ");
		stringBuilder.append(StringUtils.hasText(masterAlias) ? masterAlias : "");
		stringBuilder.append(" ");

		// 关联表 inner join
		StringBuilder innerSqlBuilder = new StringBuilder();
		if (!CollectionUtils.isEmpty(searchInfo.getRefs())) {
			int idx = 1;
			for (SearchRef searchRef : searchInfo.getRefs()) {
				// 描述 inner join
				String refAlias = "b" + idx;
				Class refClazz = getEntryClazz(searchRef.getEntry());

				if (!StringUtils.hasText(searchRef.getRefFields())) {
					ExceptionUtils.raise("未配置 refFields");
				}

				String refTable = fetchAnnotationTableName(refClazz);
				String[] refFields = searchRef.getRefFields().split(",");
				String innerSql = "";
				int i = 0;
				for (String refField : refFields) {
					// E.g. refFields "id,type" with alias b1 gives "a.id=b1.id  and a.type=b1.type
					// "; fields are used exactly as split, with no trimming.
					innerSql += "a." + refField + "=" + refAlias + "." + refField + " ";
					innerSql += (i != refFields.length - 1) ? " and " : "";
					i++;
				}

				innerSqlBuilder.append("inner join " + refTable + " " + refAlias + " on "
						+ innerSql);

				// inner join 的 condition
				SearchInfo si = new SearchInfo();
				si.setCondition(searchRef.getCondition());
				si.setParams(searchRef.getParams());
				preSearchCondition(si);

				String refSql =
						buildConditionSql(si.getCondition(), si.getParams(), refAlias, searchConfig);
				if (StringUtils.hasText(refSql)) {
					// A ref's own filter is attached to its on clause, not to the where clause.
					innerSqlBuilder.append(" and " + refSql);
				}
				idx++;
			}
		}
		stringBuilder.append(innerSqlBuilder);

		// 主表的 condition
		if (StringUtils.hasText(masterConditionSql)) {
			stringBuilder.append(" where ");
			stringBuilder.append(masterConditionSql);
		}

		// order by
		String orderBy = searchInfo.getOrderBy();
		if (StringUtils.hasText(orderBy)) {
			StringBuilder orderBySqlBuilder = new StringBuilder();
			orderBySqlBuilder.append(" order by ");
			if (StringUtils.hasText(masterAlias)) {
				// Each parsed order by column is qualified with the master alias, e.g. "editdate
				// desc" becomes "a.editdate desc"; order by columns are not wrapped in date().
				Set<String> orderByColumns = getOrderByColumns(orderBy);
				String targetOrderBy = orderBy;
				for (String column : orderByColumns) {
					targetOrderBy = replaceColumn(targetOrderBy, column, masterAlias + "." + column);
				}
				orderBySqlBuilder.append(targetOrderBy);
			} else {
				orderBySqlBuilder.append(orderBy);
			}
			stringBuilder.append(orderBySqlBuilder);
		}

		// Druid reformats the whole statement with the MySQL dialect, so the returned text is its
		// formatted layout rather than the built string.
		return SQLUtils.format(stringBuilder.toString(), "mysql");
	}

	@Override
	public String buildSql(Class viewClazz) {
		// Raises when the class lacks @View.
		View view = (View) viewClazz.getAnnotation(View.class);
		if (view == null) {
			ExceptionUtils.raise("未使用 @View 注解");
		}

		return null;
	}

	@Override
	public String buildSql(SearchInfo searchInfo, Class voClazz) {
		return null;
	}

	/**
	 * Public variant with its own SearchConfig built from dateField. Here a column gets the alias
	 * only when its name never appears after a dot anywhere in the condition.
	 */
	@Override
	public String buildConditionSql(String alias, SearchInfo searchInfo) {
		preSearchCondition(searchInfo);

		String condition = searchInfo.getCondition();
		Map<String, Object> params = searchInfo.getParams();
		// preSearchCondition has already run, so this returns "" only when neither a condition nor
		// params are present.
		if (!StringUtils.hasText(condition) && CollectionUtils.isEmpty(params)) {
			return "";
		}

		checkCondition(condition);

		String realCondition = condition;
		if (!CollectionUtils.isEmpty(params)) {
			for (Map.Entry<String, Object> keyValue : params.entrySet()) {
				String key = keyValue.getKey();
				Object value = keyValue.getValue();
				String strValue = "";
				if (value instanceof String) {
					// 转义引号和反斜杠，防止 SQL 注入
					strValue = "'" + String.valueOf(value).replace("\\", "\\\\").replace("'", "''") + "'";
				} else {
					strValue = String.valueOf(value);
				}
				// E.g. condition "name='${name}'" with name "O'x" becomes "name='O''x'";
				// non-string values go in unquoted through String.valueOf.
				realCondition = realCondition.replace("'${" + key + "}'", strValue);
			}

		}

		// Columns are parsed from the template condition, before values are substituted.
		Set<String> conditionColumns = getConditionColumns(condition);
		SearchConfig searchConfig = new SearchConfig();
		searchConfig.setDateField(dateField);
		for (String column : conditionColumns) {
			String funField = makeFunField(column, searchConfig);
			if (!column.equalsIgnoreCase(funField)) {
				realCondition = replaceColumn(realCondition, column, funField);
			}
			if (StringUtils.hasText(alias) && !realCondition.contains("." + column)) {
				realCondition = replaceColumn(realCondition, column, alias + "." + column);
			}
		}

		return realCondition;
	}

	private void preSearchCondition(SearchInfo searchInfo) {
		// Like the template version, but it emits quoted '${key}' placeholders, and like is chosen
		// only when the value starts or ends with %; e.g. "a%b" gets equality, "%a" gets like.
		if (searchInfo != null && StringUtils.hasText(searchInfo.getCondition()) == false) {

			if (CollectionUtils.isEmpty(searchInfo.getParams())) { // 非 Condition 查询则默认不处理
				return;
			}

			StringBuilder sql = new StringBuilder();
			Set<String> paramsFieldSet = searchInfo.getParams().keySet();
			Iterator<String> iterator = paramsFieldSet.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				Object value = searchInfo.getParams().get(key);
				if (value == null) {
					sql.append(key + " is null");
				} else if (value.toString().startsWith("%") == false
						&& value.toString().endsWith("%") == false) {
					sql.append(key + "='${" + key + "}'");
				} else {
					sql.append(key + " like '${" + key + "}'");
				}

				if (iterator.hasNext()) {
					sql.append(" and ");
				}
			}

			log.info(">> pre searchInfo: {} - condition: {}", searchInfo, sql);
			searchInfo.setCondition(sql.toString());
		}
	}

	public static String fetchAnnotationTableName(Class<?> cl) {
		Annotation[] annos = cl.getAnnotations();
		for (Annotation ann : annos) {
			if (ann instanceof TableName) {
				return ((TableName) ann).value();
			}
		}
		String name = cl.getName();
		name = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
		return name.endsWith("bean") ? name.substring(0, name.length() - 4) : name;
	}

	private String buildConditionSql(String condition, Map<String, Object> params, String alias,
			SearchConfig searchConfig) {
		if (!StringUtils.hasText(condition)) {
			return "";
		}

		checkCondition(condition);

		String realCondition = condition;
		if (!CollectionUtils.isEmpty(params)) {
			for (Map.Entry<String, Object> keyValue : params.entrySet()) {
				String key = keyValue.getKey();
				Object value = keyValue.getValue();
				String strValue = "";
				if (value instanceof String) {
					// 转义引号和反斜杠，防止 SQL 注入
					strValue = "'" + String.valueOf(value).replace("\\", "\\\\").replace("'", "''") + "'";
				} else {
					strValue = String.valueOf(value);
				}
				realCondition = realCondition.replace("'${" + key + "}'", strValue);
			}

		}

		Set<String> conditionColumns = getConditionColumns(condition);

		// Wrapping runs before aliasing, so with alias "a" the condition "editdate=1" becomes
		// "date(editdate)=1" and then "date(a.editdate)=1", since "(" is allowed before a column.
		for (String column : conditionColumns) {
			String funField = makeFunField(column, searchConfig);
			if (!column.equalsIgnoreCase(funField)) {
				realCondition = replaceColumn(realCondition, column, funField);
			}
			if (StringUtils.hasText(alias)) {
				realCondition = replaceColumn(realCondition, column, alias + "." + column);
			}
		}

		return realCondition;
	}

	/**
	 * 只替换完整的字段名：跳过引号内的值、更长的名称和已带别名的字段
	 */
	private static String replaceColumn(String sql, String column, String replacement) {
		// The first alternative matches a whole quoted literal, allowing backslash escapes and
		// doubled quotes, so it is copied unchanged. The second matches the column only when no
		// word character or dot comes before it and no word character follows it. E.g. for "name",
		// in "name='name' and a.name=1 and names=2" only the first name changes.
		Matcher matcher = Pattern.compile("'(?:[^'\\\\]|\\\\.|'')*'|(?<![\\w.])" + Pattern.quote(column) + "(?!\\w)").matcher(sql);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			// quoteReplacement makes any $ or \ in the replacement literal text.
			matcher.appendReplacement(result, Matcher.quoteReplacement(matcher.group().startsWith("'") ? matcher.group() : replacement));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	private String makeFunField(final String column, final SearchConfig searchConfig) {
		String result = column;
		if (!CollectionUtils.isEmpty(searchConfig.getDateField())) {
			for (String df : searchConfig.getDateField()) {
				if (column.equalsIgnoreCase(df)) {
					// Uses the configured spelling, so a column "EditDate" becomes
					// "date(editdate)".
					result = "date(" + df + ")";
					break;
				}
			}
		}
		return result;
	}

	private Class getEntryClazz(final String entry) {
		try {
			// The entry must be a fully qualified class name; load failures are raised through
			// ExceptionUtils with the exception message.
			return Class.forName(entry);
		} catch (Exception e) {
			ExceptionUtils.raise(e.getMessage());
		}
		return null;
	}

	/**
	 * 获取 Condition 中涵盖的字段名称（实际字段）
	 *
	 * @return
	 */
	protected Set<String> getConditionColumns(String condition) {
		if (!StringUtils.hasText(condition)) {
			return Collections.EMPTY_SET;
		}

		Set<String> columns = new HashSet<>();
		// The fragment is wrapped in a placeholder select so Druid can parse it; only the first
		// statement is visited, and any qualifier is dropped by taking the text after the first
		// dot.
		String sql = "select * from calnotor where " + condition;
		String dbType = "mysql";

		List<SQLStatement> statementList = SQLUtils.parseStatements(sql, dbType);
		SQLStatement stmt = statementList.get(0);

		MySqlSchemaStatVisitor visitor = new MySqlSchemaStatVisitor();
		stmt.accept(visitor);

		for (TableStat.Condition cond : visitor.getConditions()) {
			String txt = cond.getColumn().toString();
			if (txt.contains(".")) {
				columns.add(cond.getColumn().toString().split("\\.")[1]);
			} else {
				columns.add(cond.getColumn().toString());
			}

		}

		return columns;
	}

	/**
	 * 获取orderBy
	 *
	 * @param orderBy
	 * @return
	 */
	protected Set<String> getOrderByColumns(String orderBy) {
		if (!StringUtils.hasText(orderBy)) {
			return Collections.EMPTY_SET;
		}

		Set<String> columns = new HashSet<>();
		// Same placeholder-select technique, applied to an order by list.
		String sql = "select * from calnotor order by " + orderBy;
		String dbType = "mysql";

		List<SQLStatement> statementList = SQLUtils.parseStatements(sql, dbType);
		SQLStatement stmt = statementList.get(0);

		MySqlSchemaStatVisitor visitor = new MySqlSchemaStatVisitor();
		stmt.accept(visitor);

		for (TableStat.Column column : visitor.getOrderByColumns()) {
			String txt = column.toString();
			if (txt.contains(".")) {
				columns.add(txt.split("\\.")[1]);
			} else {
				columns.add(txt);
			}

		}
		return columns;
	}

	private void checkCondition(String condition) {
		// The check uses lowercase substrings, so these words anywhere in the text, including
		// quoted values or longer column names, raise with the original condition.
		String test = condition.toLowerCase();
		if (test.contains("where") || test.contains("select") || test.contains("insert") || test
				.contains("update") || test.contains("delete") || test.contains("--")) {
			ExceptionUtils.raise("非法condition: " + condition);
		}
	}

	public Set<String> getDateField() {
		return dateField;
	}

	/**
	 * Replaces the default set used by buildSql(SearchInfo) and the public buildConditionSql;
	 * SearchConfigs passed in by callers are unaffected.
	 */
	public void setDateField(final Set<String> dateField) {
		this.dateField = dateField;
	}
}
