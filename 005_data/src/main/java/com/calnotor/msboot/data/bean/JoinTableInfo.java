package com.calnotor.msboot.data.bean;

import lombok.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike EntityDBInfo, alias and condition start as null. The list and map start empty.
 */
@Data
public class JoinTableInfo {
    private String tableName;
    private String alias;
    private String condition;
    private List<String> selectFieldList = new ArrayList<>();
    private Map<String, String> fieldColumnMap = new HashMap<>();

    public JoinTableInfo() {
    }
}
