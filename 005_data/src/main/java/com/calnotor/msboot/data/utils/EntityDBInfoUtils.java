/*
 * Derives, once per entity class, the table name, a field-to-column map and a select statement
 * that aliases each column to its field name, caching the result by class. getColumn decides which
 * fields take part and under which column. replaceFieldNames uses such a map to turn field names
 * in condition or order-by text into columns, and ViewUtils reuses both with its own map.
 */
package com.calnotor.msboot.data.utils;

import com.baomidou.mybatisplus.annotations.TableField;
import com.baomidou.mybatisplus.annotations.TableId;
import com.calnotor.msboot.core.reflect.utils.ReflectUtils;
import com.calnotor.msboot.data.annotation.Slave;
import com.calnotor.msboot.data.bean.EntityDBInfo;
import com.calnotor.msboot.data.query.impl.SqlQueryBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.util.StringUtils;

/**
 * 实体与表的映射信息
 */
public class EntityDBInfoUtils {

    /**
     * Filled on the first request for a class through computeIfAbsent; nothing here removes an
     * entry.
     */
    private static final Map<Class, EntityDBInfo> entityDBInfoCache = new ConcurrentHashMap<>();

    // #{} 占位符、字符串常量, 或不带前缀的名称
    private static final Pattern NAME_PATTERN = Pattern.compile("#\\{[^}]*}|'[^']*'|(?<![.\\w])[A-Za-z_]\\w*");

    public static EntityDBInfo getEntityDBInfo(Class clazz) {
        return entityDBInfoCache.computeIfAbsent(clazz, c -> {
            EntityDBInfo entityDBInfo = new EntityDBInfo();
            entityDBInfo.setClazz(c);
            entityDBInfo.setTable(SqlQueryBuilder.fetchAnnotationTableName(c));
            List<String> selectItems = new ArrayList<>();
            for (Field field : ReflectUtils.getAllFields(c)) {
                String column = getColumn(field);
                if (column == null) {
                    continue;
                }
                entityDBInfo.getSelectFieldList().add(field.getName());
                entityDBInfo.getFieldColumnMap().put(field.getName(), column);
                selectItems.add(column + " as " + field.getName());
            }
            // With field shopId on column shop_id and field qty, this reads select shop_id as
            // shopId, qty as qty from the table.
            entityDBInfo.setSql("select " + String.join(", ", selectItems) + " from " + entityDBInfo.getTable());
            return entityDBInfo;
        });
    }

    /**
     * 字段对应的栏位; 静态字段、exist = false 及 @Slave 字段返回 null
     */
    public static String getColumn(Field field) {
        TableField tableField = field.getAnnotation(TableField.class);
        if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Slave.class)
                || (tableField != null && !tableField.exist())) {
            return null;
        }
        TableId tableId = field.getAnnotation(TableId.class);
        // A non-blank @TableId value wins over @TableField, and with neither value set the field
        // name is the column.
        if (tableId != null && StringUtils.hasText(tableId.value())) {
            return tableId.value();
        }
        return tableField != null && StringUtils.hasText(tableField.value()) ? tableField.value() : field.getName();
    }

    public static String buildConditionSql(Class clazz, String condition) {
        return replaceFieldNames(condition, getEntityDBInfo(clazz).getFieldColumnMap());
    }

    public static String buildOrderBySql(Class clazz, String orderBy) {
        return replaceFieldNames(orderBy, getEntityDBInfo(clazz).getFieldColumnMap());
    }

    /**
     * 将语句中的字段名替换为栏位, #{} 占位符与字符串常量保持不变
     */
    public static String replaceFieldNames(String sql, Map<String, String> fieldColumnMap) {
        Matcher matcher = NAME_PATTERN.matcher(sql);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            // Tokens that are no field name, such as and, desc, placeholders or literals, come
            // back unchanged, so shopId desc becomes shop_id desc; quoteReplacement keeps a $ or
            // backslash in a column from being read as a group reference.
            String column = fieldColumnMap.getOrDefault(matcher.group(), matcher.group());
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(column));
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }
}
