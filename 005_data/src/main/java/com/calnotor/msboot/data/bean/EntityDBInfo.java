/*
 * Mutable holder for an entity class's table, alias, selected fields, field-to-column names and
 * SQL; the alias, list and map start empty, not null.
 */
package com.calnotor.msboot.data.bean;

import lombok.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Data
public class EntityDBInfo {
    private Class clazz;
    private String table;
    private String alias = "";
    private List<String> selectFieldList = new ArrayList<>();
    private Map<String, String> fieldColumnMap = new HashMap<>();
    private String sql;

    public EntityDBInfo() {
    }
}
