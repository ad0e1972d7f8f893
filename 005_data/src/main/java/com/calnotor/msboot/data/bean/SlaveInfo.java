/*
 * Lombok @Data holder for one field: its name, reflected Field, referenced field names, class and
 * insert-empty flag.
 */
package com.calnotor.msboot.data.bean;

import java.lang.reflect.Field;
import java.util.List;

import lombok.Data;

@Data
public class SlaveInfo{
    private String fieldName;
    private Field field;
    private List<String> refFields;
    private Class slaveClazz;
    private Boolean insertAllowEmpty;
}
