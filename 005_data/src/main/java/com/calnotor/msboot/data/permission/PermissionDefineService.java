/*
 * Provides the set of table names and a PermissionTableDefine for each one.
 */
package com.calnotor.msboot.data.permission;

import com.calnotor.msboot.data.permission.beans.PermissionTableDefine;

import java.util.Set;

public interface PermissionDefineService {

    Set<String> getTables();

    PermissionTableDefine getTableDefine(String tablename);
}
