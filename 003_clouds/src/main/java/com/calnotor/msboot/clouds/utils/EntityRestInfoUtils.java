/*
 * Builds and caches the REST mapping metadata of an entity class from its RestBean and RestField
 * annotations. getEntityRestInfo reads each class-level RestBean into a RestBeanDefine whose
 * comma-separated search fields become a set. It then walks every field returned by
 * ReflectUtils.getAllFields and groups the RestField-annotated ones by their key. The result is
 * stored in a shared static map keyed by class name, so later calls for the same class return that
 * stored object without repeating the reflection.
 */
package com.calnotor.msboot.clouds.utils;

import com.calnotor.msboot.clouds.annotation.RestBean;
import com.calnotor.msboot.clouds.annotation.RestField;
import com.calnotor.msboot.clouds.bean.EntityRestInfo;
import com.calnotor.msboot.clouds.bean.RestBeanDefine;
import com.calnotor.msboot.clouds.bean.RestFieldDefine;
import com.calnotor.msboot.core.reflect.utils.ReflectUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.util.Assert;

public class EntityRestInfoUtils {
    // Parsed rest metadata, keyed by entity class name
    public static Map<String, EntityRestInfo> entityRestInfoCache = new ConcurrentHashMap<>();

    /**
     * True when the class carries at least one RestBean annotation, repeated ones included.
     */
    public static Boolean isSupportRestBean(Class clazz) {
        RestBean[] restBeans = (RestBean[]) clazz.getAnnotationsByType(RestBean.class);
        if(restBeans != null && restBeans.length != 0) {
            return true;
        } else {
            return false;
        }
    }

    public static EntityRestInfo getEntityRestInfo(Class clazz) {
        Assert.notNull(clazz, "clazz is null");
        String key = clazz.getName();
        // A cache hit returns the stored object itself, so any change a caller makes to it is seen
        // by later callers for the same class.
        if(entityRestInfoCache.containsKey(key)) {
            return entityRestInfoCache.get(key);
        }
        EntityRestInfo entityRestInfo = new EntityRestInfo();
        entityRestInfo.setClazz(clazz);
        RestBean[] restBeans = (RestBean[]) clazz.getAnnotationsByType(RestBean.class);
        for(RestBean restBean: restBeans) {
            RestBeanDefine restBeanDefine = new RestBeanDefine();
            restBeanDefine.setApp(restBean.app());
            restBeanDefine.setKey(restBean.key());
            restBeanDefine.setMethod(restBean.method());
            restBeanDefine.setSearchFields(new HashSet<>());
            // Each comma-separated entry is trimmed, so " id, name " yields the set {id, name},
            // and duplicate entries collapse into one.
            String[] fields = restBean.searchFields().split(",");
            for(String field: fields) {
                restBeanDefine.getSearchFields().add(field.trim());
            }
            entityRestInfo.getRestBeanDefineList().add(restBeanDefine);
        }
        List<Field> fields = ReflectUtils.getAllFields(clazz);
        int length = fields.size();
        for (int i = 0; i < length; i++) {
            Field field = fields.get(i);
            String fieldName = field.getName();

            boolean isRestField = field.isAnnotationPresent(RestField.class);
            if (isRestField) {
                RestField restField = field.getAnnotation(RestField.class);
                String restKey = restField.key();

                RestFieldDefine restFieldDefine = new RestFieldDefine();
                restFieldDefine.setEntityFieldName(fieldName);
                restFieldDefine.setEntityFieldType(field.getType());
                // An empty field() on the annotation falls back to the Java field name.
                restFieldDefine.setRestFieldName(restField.field().isEmpty() ? fieldName : restField.field());
                restFieldDefine.setKey(restField.key());
                // Fields that share a key are collected into one list, in the order getAllFields
                // returns them.
                if(!entityRestInfo.getRestFieldDefineListMap().containsKey(restKey)) {
                    entityRestInfo.getRestFieldDefineListMap().put(restKey, new ArrayList<>());
                }
                entityRestInfo.getRestFieldDefineListMap().get(restKey).add(restFieldDefine);

            }
        }
        entityRestInfoCache.put(key, entityRestInfo);
        return entityRestInfo;
    }

}
