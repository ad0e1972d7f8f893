/*
 * Builds, once per class, one SlaveInfo for each @Slave field, holding the field, its name, the
 * annotation's reference fields, the element class and whether an insert may come without details.
 * The list is cached through computeIfAbsent, and a class without such fields caches an empty
 * list.
 */
package com.calnotor.msboot.data.utils;

import com.calnotor.msboot.core.reflect.utils.ReflectUtils;
import com.calnotor.msboot.data.annotation.Slave;
import com.calnotor.msboot.data.bean.SlaveInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.core.ResolvableType;

/**
 * 主从实体: 每个 @Slave 字段一个 SlaveInfo
 */
public class SlaveUtils {

    private static final Map<Class, List<SlaveInfo>> slaveInfoCache = new ConcurrentHashMap<>();

    public static List<SlaveInfo> getSlaveInfoList(Class clazz) {
        return slaveInfoCache.computeIfAbsent(clazz, c -> {
            List<SlaveInfo> slaveInfoList = new ArrayList<>();
            for (Field field : ReflectUtils.getAllFields(c)) {
                Slave slave = field.getAnnotation(Slave.class);
                if (slave == null) {
                    continue;
                }
                SlaveInfo slaveInfo = new SlaveInfo();
                slaveInfo.setFieldName(field.getName());
                slaveInfo.setField(field);
                slaveInfo.setRefFields(Arrays.asList(slave.refFields()));
                // 从表类型为 List 的元素类型
                slaveInfo.setSlaveClazz(ResolvableType.forField(field).resolveGeneric(0));
                slaveInfo.setInsertAllowEmpty(slave.insertAllowEmpty());
                slaveInfoList.add(slaveInfo);
            }
            return slaveInfoList;
        });
    }
}
