/*
 * Lombok @Data holder describing a view class: master table with alias defaulting to "m", selected
 * fields, field-to-column map, SQL text and join tables keyed by name.
 */
package com.calnotor.msboot.data.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class ViewInfo {

    private Class viewClazz;
    private String masterTable;
    private String masterAlias="m";
    private List<String> selectFieldList = new ArrayList<>();
    private Map<String,String> fieldColumnMap = new HashMap<>();
    private String sql;
    private Map<String,JoinTableInfo> joinTableInfoMap=new HashMap<>();

}
