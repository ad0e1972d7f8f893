/*
 * Declares reflective calls on a named component, made either with a method name and positional
 * arguments or with JSON parameters.
 */
package com.calnotor.msboot.core.reflect;

import com.alibaba.fastjson.JSONObject;

/**
 * 反射调用
 */
public interface ComponentInvoker {

    public Object invoke(String name, String method, Object... params);

    public Object invoke(String name, JSONObject params);

}
