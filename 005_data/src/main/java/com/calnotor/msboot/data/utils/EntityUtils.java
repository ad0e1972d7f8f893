/*
 * Reads key fields and property values of entities by name through EasyBeanWrapper, and hands an
 * entity to every EntityInitializer bean before insert or update. getIdField takes the first
 * @TableId field in ReflectUtils.getAllFields order and falls back to "id"; getIdValue, hasIdValue
 * and getIdValueMap build on it.
 */
package com.calnotor.msboot.data.utils;

import com.baomidou.mybatisplus.annotations.TableId;
import com.calnotor.msboot.core.bean.EasyBeanWrapper;
import com.calnotor.msboot.core.reflect.utils.ReflectUtils;
import com.calnotor.msboot.core.utils.SpringContextHolder;
import com.calnotor.msboot.data.annotation.TablePrimaryKey;
import com.calnotor.msboot.data.entity.EntityInitializer;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 实体主键、属性及初始化工具
 */
public class EntityUtils {

    /**
     * 主键字段: 带 @TableId 的字段, 否则为 id
     */
    public static String getIdField(Class clazz) {
        for (Field field : ReflectUtils.getAllFields(clazz)) {
            if (field.isAnnotationPresent(TableId.class)) {
                return field.getName();
            }
        }
        return "id";
    }

    public static Serializable getIdValue(Object entity) {
        // The key value is cast to Serializable, so a non-null key of another type fails with
        // ClassCastException.
        return (Serializable) getPropertyValue(entity, getIdField(entity.getClass()));
    }

    public static boolean hasIdValue(Object entity) {
        return getIdValue(entity) != null;
    }

    /**
     * 主键类的各主键值(@TablePrimaryKey 的 keys, 否则为主键字段)
     */
    public static Map<String, Object> getIdValueMap(Object id) {
        TablePrimaryKey tablePrimaryKey = id.getClass().getAnnotation(TablePrimaryKey.class);
        // A key class annotated with keys k1 and k2 gives {k1: a, k2: 1}; without the annotation
        // the map has one entry under the class's id field.
        String[] keys = tablePrimaryKey != null ? tablePrimaryKey.keys() : new String[]{getIdField(id.getClass())};
        Map<String, Object> idValueMap = new HashMap<>();
        for (String key : keys) {
            idValueMap.put(key, getPropertyValue(id, key));
        }
        return idValueMap;
    }

    public static String getCurdFlag(Object entity) {
        // The flag is read from a property literally named curd_flag, and an unset flag gives
        // null.
        Object curdFlag = getPropertyValue(entity, "curd_flag");
        return curdFlag == null ? null : curdFlag.toString();
    }

    /**
     * 属性值, 属性不存在时为 null
     */
    public static Object getPropertyValue(Object entity, String name) {
        return new EasyBeanWrapper(entity).getPropertyValueIfExist(name);
    }

    public static void initInsert(Object entity) {
        SpringContextHolder.getBeansOfType(EntityInitializer.class).values().forEach(initializer -> initializer.initInsert(entity));
    }

    public static void initUpdate(Object entity) {
        SpringContextHolder.getBeansOfType(EntityInitializer.class).values().forEach(initializer -> initializer.initUpdate(entity));
    }
}
