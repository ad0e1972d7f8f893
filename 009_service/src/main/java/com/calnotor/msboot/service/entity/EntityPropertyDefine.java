/*
 * Lombok bean listing, for each audit role, the property names that may hold it; editdate appears
 * as both a creation-time and an update-time name.
 */
package com.calnotor.msboot.service.entity;

import java.util.Arrays;
import java.util.List;

import lombok.Data;

@Data
public class EntityPropertyDefine {
    //实体id字段
    private List<String> entidProperties = Arrays.asList("entid");

    //创建时间字段
    private List<String> createTimeProperties = Arrays.asList("createtime", "editdate");

    //创建者字段
    private List<String> creatorProperties = Arrays.asList("creator", "editor");

    //更新时间字段
    private List<String> updateTimeProperties = Arrays.asList("modifytime", "editdate");

    //修改者字段
    private List<String> modifierProperties = Arrays.asList("modifier", "operator");

}
