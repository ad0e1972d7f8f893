/*
 * Maps one REST response field to an entity property name and the type its value is converted to.
 */
package com.calnotor.msboot.clouds.bean;

import lombok.Data;

import java.lang.reflect.Type;

@Data
public class RestFieldDefine {
    private String key;
    private Type entityFieldType;
    private String entityFieldName;
    private String restFieldName;
}
