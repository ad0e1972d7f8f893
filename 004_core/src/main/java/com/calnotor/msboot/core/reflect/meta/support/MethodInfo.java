/*
 * Cached reflection data for one method. paramInfoList follows declaration order, so entry i
 * matches the i-th parameter type.
 */
package com.calnotor.msboot.core.reflect.meta.support;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class MethodInfo {
    private Method method;
    private int paramCount;
    // 带 @RequestParam 的参数个数
    private int requestParamCount;
    private List<ParamInfo> paramInfoList = new ArrayList<>();
}
