/*
 * Builds SQL templates with MyBatis-style #{key} placeholders from a SearchInfo. It changes the
 * SearchInfo in place. Quoted '${key}' placeholders become #{key}, conditions with certain
 * keywords are rejected, and a condition is built from params when none is set. The base SQL then
 * comes from view or entity metadata, followed by a where clause and an order by clause, each
 * translated by the matching utils class.
 */
package com.calnotor.msboot.data.query.impl;

import com.calnotor.msboot.core.utils.ExceptionUtils;
import com.calnotor.msboot.data.bean.EntityDBInfo;
import com.calnotor.msboot.data.bean.ViewInfo;
import com.calnotor.msboot.data.query.SqlBuilder;
import com.calnotor.msboot.data.query.bean.SearchInfo;
import com.calnotor.msboot.data.utils.EntityDBInfoUtils;
import com.calnotor.msboot.data.utils.ViewUtils;

import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class DefaultSqlBuilder implements SqlBuilder {

	private static final Logger log = LoggerFactory.getLogger(DefaultSqlBuilder.class);

	/**
	 * Joins one clause per entry with " and ": null values give "is null", values whose text
	 * contains % give like, and all others give equality; e.g. {name:"a%", age:null} yields "name
	 * like #{name} and age is null", in map iteration order.
	 */
	@Override
	public String buildConditionSqlTemplate(Map<String, Object> columnMap) {
		if (CollectionUtils.isEmpty(columnMap)) {
			return "";
		}
		StringBuilder condition = new StringBuilder();
		int idx = 0;
		int size = columnMap.size();
		for (Map.Entry<String, Object> entry : columnMap.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			if (value == null) {
				condition.append(key + " is null");
			} else if (value.toString().contains("%")) {
				condition.append(key + " like #{" + key + "}");
			} else {
				condition.append(key + " = #{" + key + "}");
			}

			// idx is compared with the map size so the separator is left off after the last entry
			// only.
			if (idx != size - 1) {
				condition.append(" and ");
			}
			idx++;
		}
		return condition.toString();
	}

	@Override
	public String buildSql(SearchInfo searchInfo) {
		return null;
	}

	@Override
	public String buildSqlTemplate(SearchInfo searchInfo) {
		// The entity class must be set, since both branches and the view check depend on it.
		Assert.notNull(searchInfo.getEntityClazz());

		// Placeholders are normalised before the keyword check, and params are turned into a
		// condition only when the given condition is blank.
		adapterSearchCondition(searchInfo); // 转换 searchInfo
		checkSearchCondition(searchInfo); // 检查 condition
		preSearchCondition(searchInfo); // 预处理

		boolean isView = ViewUtils.isView(searchInfo.getEntityClazz());
		if (isView) {
			return buildSqlTemplateView(searchInfo);
		} else {
			return buildSqlTemplateNotView(searchInfo);
		}
	}

	/**
	 * 将 condition 中的 '${key}' 占位符转换为 #{key}
	 *
	 * @param searchInfo
	 */
	private void adapterSearchCondition(SearchInfo searchInfo) {
		if (searchInfo != null && StringUtils.hasText(searchInfo.getCondition())) {
			// E.g. "name = '${name}'" becomes "name = #{name}"; the "}'" replacement applies to
			// every such pair in the text, not only to ones opened by '${.
			searchInfo.setCondition(searchInfo.getCondition().replace("'${", "#{").replace("}'","}"));
		}
	}

	private void checkSearchCondition(SearchInfo searchInfo) {
		if (searchInfo != null && StringUtils.hasText(searchInfo.getCondition())) {
			// Lowercasing makes the check case-insensitive; matching is by substring, so these
			// letters anywhere, even inside a column name or a quoted value, raise.
			String condition = searchInfo.getCondition().toLowerCase();
			if (condition.contains("--") // SQL 注释
					|| condition.contains("insert") // 禁止出现 insert 等字符
					|| condition.contains("update") || condition.contains("delete") || condition.contains("drop") || condition.contains("truncate") ||
                      condition.contains(";") // 简单校验
			) {
				ExceptionUtils.raise("error conditoin");
			}
		}
	}

	/**
	 * condition 为空时根据 params 生成 condition 模板
	 *
	 * @param searchInfo
	 */
	private void preSearchCondition(SearchInfo searchInfo) {
		// A non-blank condition is left untouched, and its params are then only bound, never
		// turned into clauses.
		if (searchInfo != null
				&& StringUtils.hasText(searchInfo.getCondition()) == false) {

			if (CollectionUtils.isEmpty(searchInfo.getParams())) { // 非 Condition 查询则默认不处理
				return;
			}

            searchInfo.setCondition(buildConditionSqlTemplate(searchInfo.getParams()));
		}
	}

	/**
	 * 非 View 查询则使用 EntityDBInfo 中的信息
	 *
	 * @param searchInfo
	 * @return
	 */
	private String buildSqlTemplateNotView(SearchInfo searchInfo) {

		Class entityClass = searchInfo.getEntityClazz();
		EntityDBInfo entityDBInfo = EntityDBInfoUtils.getEntityDBInfo(entityClass);

		String conditionSql = searchInfo.getCondition();
		String orderBy = searchInfo.getOrderBy();

		StringBuilder sql = new StringBuilder();
		// The entity's base SQL is the prefix; condition and order by text are appended only after
		// EntityDBInfoUtils translates them for this entity class.
		sql.append(entityDBInfo.getSql());

		if (StringUtils.hasText(conditionSql)) {
			String targetCondition =
					EntityDBInfoUtils.buildConditionSql(entityClass, conditionSql);
			sql.append(" where ");
			sql.append(targetCondition);
		}

		if (StringUtils.hasText(searchInfo.getOrderBy())) {
			String targetOrderBy = EntityDBInfoUtils.buildOrderBySql(entityClass, orderBy);
			sql.append(" order by ");
			sql.append(targetOrderBy);
		}

		return sql.toString();
	}

	/**
	 * 根据 Entity 的 Class 查找其 ViewInfo
	 *
	 * @param searchInfo
	 * @return
	 */
	private String buildSqlTemplateView(SearchInfo searchInfo) {
		Class viewClass = searchInfo.getEntityClazz();

		String conditionSql = searchInfo.getCondition();
		String orderBy = searchInfo.getOrderBy();

		ViewInfo viewInfo = ViewUtils.getViewInfo(searchInfo.getEntityClazz());

		StringBuilder sql = new StringBuilder();
		// The view's SQL is the prefix; both the raw and the translated condition and order by
		// text are logged before they are appended.
		sql.append(viewInfo.getSql());

		if (StringUtils.hasText(conditionSql)) {
			String targetCondition =
					ViewUtils.buildConditionSql(viewClass, searchInfo.getCondition());
			log.info(">> conditionSql:{} , targetCondition:{}", conditionSql, targetCondition);
			sql.append(" where ");
			sql.append(targetCondition);
		}

		if (StringUtils.hasText(orderBy)) {
			String targetOrderBy =
					ViewUtils.buildOrderBySql(viewClass, searchInfo.getOrderBy());
			log.info(">> orderBySql:{} , targetOrderBySql:{}", orderBy, targetOrderBy);
			sql.append(" order by ");
			sql.append(targetOrderBy);
		}

		return sql.toString();
	}

	/**
	 * 获取Condition语句所使用的字段名称（原始字段名）
	 *
	 * @return
	 */
	protected Set<String> getConditionFields(SearchInfo searchInfo) {
		// Returns the key set of whatever map getParams gives; Map.keySet is a view that follows
		// later changes to that map.
		return searchInfo.getParams().keySet();
	}

}
