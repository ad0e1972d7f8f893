/*
 * Builds an in-memory map of permission table definitions from the YAML properties once after
 * injection, then answers lookups from that map. Table names are lower-cased both when the map is
 * built and when it is queried, so lookups ignore case. Per-table entries are loaded first.
 * Per-column entries are then merged into those tables, or they create new table definitions.
 */
package com.calnotor.msboot.data.permission.impl;

import com.calnotor.msboot.core.bean.SimpleBeanUtils;
import com.calnotor.msboot.data.permission.PermissionDefineService;
import com.calnotor.msboot.data.permission.beans.PermissionColumnDefine;
import com.calnotor.msboot.data.permission.beans.PermissionTableDefine;
import com.calnotor.msboot.data.permission.config.YamlPermissionConfigurationProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

public class YmlPermissionDefineServiceImpl implements PermissionDefineService {

    @Autowired
    YamlPermissionConfigurationProperties yamlPermissionConfigurationProperties;

    /**
     * The map is keyed by lower-case table name and stays null until init runs, so calling
     * getTables or getTableDefine before then throws NullPointerException.
     */
    private Map<String, PermissionTableDefine> tableDefineMap;

    @PostConstruct
    public void init() {
        //把key处理成小写
        buildMap();
    }

    @Override
    public Set<String> getTables() {
        // Returns the map's key-set view, in which every name is lower-case.
        return this.tableDefineMap.keySet();
    }

    @Override
    public PermissionTableDefine getTableDefine(String tablename) {
        Assert.hasText(tablename, "tablename 不能为空");
        // Lower-casing here matches the keys that buildMap writes; a table that is not configured
        // yields null.
        return this.tableDefineMap.get(tablename.toLowerCase());
    }


    private void buildMap() {
        // A fresh map replaces any earlier one, so the build always starts from the current
        // properties alone.
        this.tableDefineMap = new HashMap<>();

        if (!CollectionUtils.isEmpty(yamlPermissionConfigurationProperties.getTables())) {
            // The tables pass runs first, so column lists are in place before the columns pass
            // checks them for duplicates.
            yamlPermissionConfigurationProperties.getTables().forEach((key, value) -> {
                String tablename = key.toLowerCase();
                PermissionTableDefine permissionTableDefine = new PermissionTableDefine();
                permissionTableDefine.setTablename(tablename);
                if (!CollectionUtils.isEmpty(value.getColumn())) {
                    // The YAML column entries are converted into PermissionColumnDefine objects; a
                    // table with no columns keeps a null list here.
                    permissionTableDefine.setPermissionColumnDefineList(SimpleBeanUtils.convertBeanList(value.getColumn(), PermissionColumnDefine.class));
                }
                tableDefineMap.put(tablename, permissionTableDefine);
            });
        }

        if (!CollectionUtils.isEmpty(yamlPermissionConfigurationProperties.getColumns())) {
            yamlPermissionConfigurationProperties.getColumns().forEach((key, value) -> {
                // Each column entry must name at least one table; a blank value throws
                // IllegalArgumentException and fails init.
                Assert.hasText(value.getTables(), "属性 tables 不能为空");

                String column = key.toLowerCase();
                // For example, " Order, user " splits into " Order" and " user ", which trim and
                // lower-case turn into order and user.
                String[] tables = value.getTables().split(",");
                for (String table : tables) {
                    String tablename = table.trim().toLowerCase();
                    PermissionTableDefine permissionTableDefine = tableDefineMap.get(tablename);
                    // A table that is named only under columns gets a new, empty definition here.
                    if (permissionTableDefine == null) {
                        permissionTableDefine = new PermissionTableDefine();
                        permissionTableDefine.setTablename(tablename);
                        tableDefineMap.put(tablename, permissionTableDefine);
                    }

                    // 重复去重
                    if (CollectionUtils.isEmpty(permissionTableDefine.getPermissionColumnDefineList())) {
                        // A null or empty list is replaced with an ArrayList so that the add below
                        // has a list to append to.
                        permissionTableDefine.setPermissionColumnDefineList(new ArrayList<>());
                    }
                    // The match ignores case, so a column already defined for this table, under
                    // tables or by an earlier columns entry, keeps its first definition and this
                    // entry is skipped.
                    boolean exist = permissionTableDefine.getPermissionColumnDefineList().stream().anyMatch(item -> item.getColumn().equalsIgnoreCase(column));
                    if (!exist) {
                        PermissionColumnDefine permissionColumnDefine = new PermissionColumnDefine();
                        permissionColumnDefine.setColumn(column);
                        permissionColumnDefine.setTablename(tablename);
                        // These settings come from the column entry, so an unset entry gives
                        // requiretype "require" and filterUpdateOrDelete false.
                        permissionColumnDefine.setFilterUpdateOrDelete(value.getFilterUpdateOrDelete());
                        permissionColumnDefine.setRequiretype(value.getRequiretype());
                        permissionColumnDefine.setResourcetype(value.getResourcetype());
                        permissionTableDefine.getPermissionColumnDefineList().add(permissionColumnDefine);
                    }
                }

            });
        }
    }

}
