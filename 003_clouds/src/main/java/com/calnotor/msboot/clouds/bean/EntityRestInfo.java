/*
 * Holds one entity class's REST lookup definitions, plus the field mappings for each definition,
 * grouped by that definition's key.
 */
package com.calnotor.msboot.clouds.bean;

import lombok.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Data
public class EntityRestInfo {

    private Class clazz;
    private List<RestBeanDefine> restBeanDefineList = new ArrayList<>();
    private Map<String, List<RestFieldDefine>> restFieldDefineListMap = new HashMap<>();
}
