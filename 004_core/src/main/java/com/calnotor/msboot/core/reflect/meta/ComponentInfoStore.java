/*
 * Finds a method by class and name and caches its parameter metadata in a ConcurrentHashMap keyed
 * by "className.methodName". The first lookup scans the public methods and builds a MethodInfo.
 * That MethodInfo records each parameter's type and binding name, and how many parameters carry
 * RequestParam. DefaultComponentInvoker relies on that count and those names to bind JSON values.
 */
package com.calnotor.msboot.core.reflect.meta;

import com.calnotor.msboot.core.reflect.meta.support.MethodInfo;
import com.calnotor.msboot.core.reflect.meta.support.ParamInfo;
import com.calnotor.msboot.core.utils.ExceptionUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 组件方法的参数信息, 按类与方法名缓存
 */
public class ComponentInfoStore {

    private final Map<String, MethodInfo> methodInfoCache = new ConcurrentHashMap<>();

    public MethodInfo get(Class clazz, String methodName) {
        // Only the name is matched, so just one method per name is cached. For overloaded methods,
        // which one is cached depends on the order of getMethods, and that order is not specified.
        return methodInfoCache.computeIfAbsent(clazz.getName() + "." + methodName, key -> {
            for (Method method : clazz.getMethods()) {
                if (method.getName().equals(methodName)) {
                    return buildMethodInfo(method);
                }
            }
            // A missing method raises BaseException inside computeIfAbsent, which records no
            // entry, so a later call searches again.
            ExceptionUtils.raise("没有方法 " + key);
            return null;
        });
    }

    private MethodInfo buildMethodInfo(Method method) {
        MethodInfo methodInfo = new MethodInfo();
        methodInfo.setMethod(method);
        methodInfo.setParamCount(method.getParameterCount());
        for (Parameter parameter : method.getParameters()) {
            ParamInfo paramInfo = new ParamInfo();
            paramInfo.setType(parameter.getType());
            // Starts with the reflected parameter name, which is replaced below when RequestParam
            // gives a non-blank name.
            paramInfo.setParamName(parameter.getName());
            RequestParam requestParam = parameter.getAnnotation(RequestParam.class);
            if (requestParam != null) {
                // Counted even without a usable name, because the count alone switches the invoker
                // to binding by name.
                methodInfo.setRequestParamCount(methodInfo.getRequestParamCount() + 1);
                // value wins over name; if both are blank, the reflected name stays.
                String name = StringUtils.hasText(requestParam.value()) ? requestParam.value() : requestParam.name();
                if (StringUtils.hasText(name)) {
                    paramInfo.setParamName(name);
                }
            }
            methodInfo.getParamInfoList().add(paramInfo);
        }
        return methodInfo;
    }
}
