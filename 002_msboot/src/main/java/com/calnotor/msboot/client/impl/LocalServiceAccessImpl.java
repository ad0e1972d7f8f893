/*
 * Answers ServiceAccess calls by invoking a component in the same JVM through
 * DefaultComponentInvoker, and every overload ignores the action argument. The JSONObject overload
 * does the work. The String, typed and timeout overloads convert their input and delegate to it,
 * so all calls share the same envelope and error handling.
 */
package com.calnotor.msboot.client.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.msboot.client.ServiceAccess;
import com.calnotor.msboot.client.enums.TimeOut;
import com.calnotor.msboot.core.reflect.ComponentInvoker;
import com.calnotor.msboot.core.reflect.impl.DefaultComponentInvoker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 同进程调用: methodName 为 "组件名.方法名", 应用名不指向其他主机
 * 返回 {"returncode":"0","data":结果}, 出错时 returncode 非 "0", data 为错误信息
 */
public class LocalServiceAccessImpl implements ServiceAccess {

    private static final Logger log = LoggerFactory.getLogger(LocalServiceAccessImpl.class);

    private ComponentInvoker componentInvoker = new DefaultComponentInvoker();

    @Override
    public String doRest(String action, String methodName, String param) {
        return doRest(action, methodName, JSON.parseObject(param)).toJSONString();
    }

    @Override
    public JSONObject doRest(String action, String methodName, JSONObject param) {
        JSONObject result = new JSONObject();
        try {
            // A null param becomes an empty object, so the invoker always receives a JSON.
            // returncode is set only after the call returns, so an exception leaves just the error
            // fields.
            result.put("data", componentInvoker.invoke(methodName, param == null ? new JSONObject() : param));
            result.put("returncode", "0");
        } catch (Exception e) {
            log.error(">> doRest {} {}", methodName, e.getMessage(), e);
            result.put("returncode", "-1");
            result.put("data", e.getMessage());
        }
        return result;
    }

    @Override
    public <T> T doRest(String action, String methodName, Object param, Class clazz) {
        // JSON.toJSON turns the bean into a JSONObject, so Goods("c",3) becomes
        // {"name":"c","qty":3}. The whole envelope, not only data, is then mapped onto clazz, so
        // clazz must model both returncode and data.
        JSONObject result = doRest(action, methodName, (JSONObject) JSON.toJSON(param));
        return (T) result.toJavaObject(clazz);
    }

    @Override
    public String doRest(String action, String methodName, String param, TimeOut timeOut) {
        // The timeout plays no part in in-process calls.
        return doRest(action, methodName, param);
    }
}
