/*
 * Calls a method on a Spring bean chosen by name. The bean is looked up through
 * SpringContextHolder, and the method's parameter metadata comes from ComponentInfoStore, which
 * caches it per class and method name. The JSON overload converts request values to each
 * parameter's generic type, while the varargs overload passes its arguments unchanged. Both end in
 * doInvoke, which rethrows the method's own runtime exceptions.
 */
package com.calnotor.msboot.core.reflect.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.msboot.core.reflect.ComponentInvoker;
import com.calnotor.msboot.core.reflect.meta.ComponentInfoStore;
import com.calnotor.msboot.core.reflect.meta.support.MethodInfo;
import com.calnotor.msboot.core.utils.SpringContextHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

import org.springframework.aop.support.AopUtils;
import org.springframework.util.Assert;

/**
 * 反射调用 Spring 容器中的组件
 */
public class DefaultComponentInvoker implements ComponentInvoker {

    private final ComponentInfoStore componentInfoStore = new ComponentInfoStore();

    /**
     * @param name 组件名.方法名
     * @param params 无参数时忽略; 单个无 @RequestParam 的参数取整个 JSON; 否则按参数名取值
     */
    @Override
    public Object invoke(String name, JSONObject params) {
        // Splits at the last dot, so "demoService.echo" gives the bean demoService and the method
        // echo. A name with no dot, or one that starts with a dot, fails the assertion.
        int index = name.lastIndexOf('.');
        Assert.isTrue(index > 0, "name 应为 组件名.方法名");
        Object bean = SpringContextHolder.getBean(name.substring(0, index));
        // getTargetClass looks past a Spring proxy, so the metadata comes from the real class.
        MethodInfo methodInfo = componentInfoStore.get(AopUtils.getTargetClass(bean), name.substring(index + 1));
        Type[] types = methodInfo.getMethod().getGenericParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // When no parameter has RequestParam, each parameter receives the whole params object.
            // Otherwise each parameter takes the value stored under its name, and a missing key
            // yields null.
            Object value = methodInfo.getRequestParamCount() == 0 ? params : params.get(methodInfo.getParamInfoList().get(i).getParamName());
            // Serializing and then parsing against the generic type converts each value; for
            // example, "2" becomes int 2 and a JSON array becomes List<Goods>. A null value stays
            // null, and Method.invoke rejects null for a primitive parameter.
            args[i] = value == null ? null : JSON.parseObject(JSON.toJSONString(value), types[i]);
        }
        return doInvoke(bean, methodInfo.getMethod(), args);
    }

    @Override
    public Object invoke(String name, String method, Object... params) {
        // No conversion happens here, so params must already match the method's parameter types.
        Object bean = SpringContextHolder.getBean(name);
        MethodInfo methodInfo = componentInfoStore.get(AopUtils.getTargetClass(bean), method);
        return doInvoke(bean, methodInfo.getMethod(), params);
    }

    private Object doInvoke(Object bean, Method method, Object[] args) {
        try {
            return method.invoke(bean, args);
        } catch (InvocationTargetException e) {
            // 抛出组件自身的异常
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            // A checked exception from the method is wrapped in IllegalStateException, which
            // carries its message and cause.
            throw new IllegalStateException(e.getCause().getMessage(), e.getCause());
        } catch (IllegalAccessException e) {
            // A reflection access failure is wrapped the same way.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
