/*
 * Describes one method parameter: its raw class and the JSON key it binds to.
 */
package com.calnotor.msboot.core.reflect.meta.support;

import lombok.Data;

@Data
public class ParamInfo {
    private Class type;
    // @RequestParam 的名称, 否则为参数名
    private String paramName;
}
