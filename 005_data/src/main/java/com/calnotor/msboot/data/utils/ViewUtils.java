/*
 * Builds and caches, for a class annotated @View, the select statement joining its master table to
 * each table in joinTables, the map from field name to qualified column, and a JoinTableInfo per
 * join alias. Master fields are qualified by the master alias, and @JoinTableField fields by an
 * explicit alias or their table's alias. One @Join on the class may give one join table its own
 * alias, join type and ON text, while the rest are inner joins on the key columns.
 */
package com.calnotor.msboot.data.utils;

import com.calnotor.msboot.core.reflect.utils.ReflectUtils;
import com.calnotor.msboot.data.annotation.Join;
import com.calnotor.msboot.data.annotation.JoinTableField;
import com.calnotor.msboot.data.annotation.TablePrimaryKey;
import com.calnotor.msboot.data.annotation.View;
import com.calnotor.msboot.data.bean.JoinTableInfo;
import com.calnotor.msboot.data.bean.ViewInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.util.StringUtils;

/**
 * 视图实体(@View)的映射信息: 主表别名 m, 关联表别名取 @Join.name, 否则为表名
 */
public class ViewUtils {

    private static final Map<Class, ViewInfo> viewInfoCache = new ConcurrentHashMap<>();

    public static Boolean isView(Class clazz) {
        return clazz.isAnnotationPresent(View.class);
    }

    public static ViewInfo getViewInfo(Class clazz) {
        return viewInfoCache.computeIfAbsent(clazz, c -> {
            // Only classes with @View may be passed: without it view is null and reading master
            // fails, so check isView first.
            View view = (View) c.getAnnotation(View.class);
            Join join = (Join) c.getAnnotation(Join.class);
            ViewInfo viewInfo = new ViewInfo();
            viewInfo.setViewClazz(c);
            viewInfo.setMasterTable(view.master());
            String masterAlias = viewInfo.getMasterAlias();

            List<String> selectItems = new ArrayList<>();
            Map<String, String> masterColumnMap = new HashMap<>();
            for (Field field : ReflectUtils.getAllFields(c)) {
                String column = EntityDBInfoUtils.getColumn(field);
                if (column == null) {
                    continue;
                }
                // For join fields getColumn only decides whether the field takes part; the
                // selected column is the annotation's column or else the field name.
                JoinTableField joinTableField = field.getAnnotation(JoinTableField.class);
                String alias = masterAlias;
                if (joinTableField != null) {
                    alias = StringUtils.hasText(joinTableField.value()) ? joinTableField.value() : aliasOf(join, joinTableField.tableName());
                    column = StringUtils.hasText(joinTableField.column()) ? joinTableField.column() : field.getName();
                } else {
                    // Only master fields enter masterColumnMap, which the default ON condition
                    // uses to map the id field to its column.
                    masterColumnMap.put(field.getName(), column);
                }
                viewInfo.getSelectFieldList().add(field.getName());
                viewInfo.getFieldColumnMap().put(field.getName(), alias + "." + column);
                // A field goodsName marked @JoinTableField(tableName = "goods") with no value or
                // column selects goods.goodsName as goodsName.
                selectItems.add(alias + "." + column + " as " + field.getName());
            }

            StringBuilder sql = new StringBuilder("select " + String.join(", ", selectItems)
                    + " from " + view.master() + " " + masterAlias);
            for (String table : view.joinTables()) {
                boolean joined = join != null && join.table().equals(table);
                String alias = aliasOf(join, table);
                List<String> on = new ArrayList<>();
                if (!joined || "default".equals(join.on()[0])) {
                    // 主表主键栏位与关联表同名栏位相等
                    TablePrimaryKey tablePrimaryKey = (TablePrimaryKey) c.getAnnotation(TablePrimaryKey.class);
                    String idField = EntityUtils.getIdField(c);
                    // @TablePrimaryKey keys are used as column names on both sides; otherwise the
                    // id field is mapped to its master column, so master alias m, id column
                    // sheetid and table item give m.sheetid = item.sheetid.
                    String[] keys = tablePrimaryKey != null ? tablePrimaryKey.keys() : new String[]{masterColumnMap.getOrDefault(idField, idField)};
                    for (String key : keys) {
                        on.add(masterAlias + "." + key + " = " + alias + "." + key);
                    }
                } else {
                    on.addAll(List.of(join.on()));
                }
                JoinTableInfo joinTableInfo = new JoinTableInfo();
                joinTableInfo.setTableName(table);
                joinTableInfo.setAlias(alias);
                joinTableInfo.setCondition(String.join(" and ", on));
                // Keyed by alias, so a later table with the same alias replaces the earlier entry
                // although both stay in the SQL.
                viewInfo.getJoinTableInfoMap().put(alias, joinTableInfo);
                // The @Join table uses the annotation's type text, so left gives left join goods g
                // on ...; each other table is an inner join.
                sql.append(" ").append(joined ? join.type() : "inner").append(" join ").append(table).append(" ").append(alias)
                        .append(" on ").append(joinTableInfo.getCondition());
            }
            viewInfo.setSql(sql.toString());
            return viewInfo;
        });
    }

    public static String buildConditionSql(Class clazz, String condition) {
        return EntityDBInfoUtils.replaceFieldNames(condition, getViewInfo(clazz).getFieldColumnMap());
    }

    public static String buildOrderBySql(Class clazz, String orderBy) {
        return EntityDBInfoUtils.replaceFieldNames(orderBy, getViewInfo(clazz).getFieldColumnMap());
    }

    private static String aliasOf(Join join, String table) {
        // The @Join name applies only to the table it names and only when not blank; otherwise the
        // table name is the alias.
        return join != null && join.table().equals(table) && StringUtils.hasText(join.name()) ? join.name() : table;
    }
}
