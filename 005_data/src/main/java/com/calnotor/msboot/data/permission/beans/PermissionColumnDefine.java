/*
 * Lombok @Data bean describing one column's permission rule: its table, column and resource type,
 * whether it is required, and whether updates and deletes are filtered.
 */
package com.calnotor.msboot.data.permission.beans;

import lombok.Data;

@Data
public class PermissionColumnDefine {
    private String requiretype;// 是否必须在criterion下  require:必须 optional:可选,有可以没有
    private String tablename;
    private String column;
    private String resourcetype;
    private Boolean filterUpdateOrDelete;// 是否为update和delete进行栏位过滤,默认为false

    /**
     * A new instance starts with requiretype "require" and filterUpdateOrDelete false.
     */
    public PermissionColumnDefine() {
        this.requiretype = "require";
        this.filterUpdateOrDelete = false;
    }
}
