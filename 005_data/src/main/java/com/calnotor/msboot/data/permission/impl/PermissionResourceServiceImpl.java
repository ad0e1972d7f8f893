/*
 * Finds the resource codes that the current session holds for one resource type. It reads the
 * SessionContext from SessionContextHolder and returns the code set of the matching resource.
 */
package com.calnotor.msboot.data.permission.impl;

import com.calnotor.msboot.base.context.SessionContext;
import com.calnotor.msboot.base.context.SessionContextHolder;
import com.calnotor.msboot.base.context.SessionResource;
import com.calnotor.msboot.data.permission.PermissionResourceService;

import java.util.Collections;
import java.util.Set;

import org.springframework.util.Assert;

public class PermissionResourceServiceImpl implements PermissionResourceService {
    @Override
    public Set<String> getResourceCodeSet(String resourceType) {
        // A null or blank type throws IllegalArgumentException before the session is read.
        Assert.hasText(resourceType, "resourceType 不能为空");

        SessionContext sessionContext = SessionContextHolder.get();
        if (sessionContext == null) {
            //无会话上下文时返回空集合
            return Collections.EMPTY_SET;
        }

        // Types are compared ignoring case, and the first matching resource supplies the codes, so
        // a later resource of the same type is never read; for example "Dept" matches "DEPT".
        for (SessionResource sessionResource : sessionContext.getResources()) {
            if (sessionResource.getType().equalsIgnoreCase(resourceType)) {
                return sessionResource.getCodes();
            }
        }

        return null;
    }
}
