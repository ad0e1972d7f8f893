/*
 * Lombok @Data bean pairing a table name with its column permission definitions.
 */
package com.calnotor.msboot.data.permission.beans;

import java.util.List;

import lombok.Data;

@Data
public class PermissionTableDefine {
    private String tablename;
    private List<PermissionColumnDefine> permissionColumnDefineList;
}
