/*
 * Static entry point for ids: on first use it looks up the IdGenerater bean from the Spring
 * context, then delegates every call to it.
 */
package com.calnotor.msboot.core.id;

import com.calnotor.msboot.core.utils.SpringContextHolder;

/**
 * Id生成工具，从Spring容器获取IdGenerater实现，实现IdGenerater自定义即可
 */
public class IdUtils {

    static IdGenerater idGenerater;

    public static Long newId() {
        if (idGenerater == null) {
            idGenerater = SpringContextHolder.getBean(IdGenerater.class);
        }
        return idGenerater.newId();
    }
}
