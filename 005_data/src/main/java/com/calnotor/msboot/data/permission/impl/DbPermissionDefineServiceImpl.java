/*
 * Implements PermissionDefineService with two methods that each return null, so callers get no
 * table set and no table definition from it, whatever table name they pass.
 */
package com.calnotor.msboot.data.permission.impl;

import com.calnotor.msboot.data.permission.PermissionDefineService;
import com.calnotor.msboot.data.permission.beans.PermissionTableDefine;

import java.util.Set;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class DbPermissionDefineServiceImpl implements PermissionDefineService {

    @Override
    public Set<String> getTables() {
        //TODO    需要面向数据库实现
        return null;
    }

    @Override
    public PermissionTableDefine getTableDefine(String tablename) {
        //TODO    需要面向数据库实现
        return null;
    }
}
