package com.calnotor.msboot.client;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.msboot.client.enums.TimeOut;

/**
 * Overload choice follows the param's static type. A bare null param won't compile, since the
 * String and JSONObject overloads both fit it. The generic overload takes T from the assignment
 * target and never ties it to clazz.
 */
public interface ServiceAccess {

    /**
     * 微服务调用统一接口，
     * 入参是字符串，出参是字符串
     *
     * @param action     调用业务方法动作
     * @param methodName 业务方法名或者表名
     * @param param      业务请求参数
     * @return 业务操作结果
     */
    public String doRest(String action, String methodName, String param);

    /**
     * 微服务调用统一接口，
     * 入参是JSONObject对象，出参是JSONObject对象
     *
     * @param action     调用业务方法动作
     * @param methodName 业务方法名或者表名
     * @param param      业务请求参数
     * @return 业务操作结果
     */
    public JSONObject doRest(String action, String methodName, JSONObject param);

    /**
     * 微服务调用统一接口，
     * 入参是Pojo对象，出参是包含指定返回结果
     *
     * @param action     调用业务方法动作
     * @param methodName 业务方法名或者表名
     * @param param      业务请求参数
     * @param clazz      要返回的类型
     * @param <T>        返回对象类型
     * @return 业务操作结果
     */
    public <T> T doRest(String action, String methodName, Object param, Class clazz);

    /**
     * 指定超时时间的调用, 入参出参均为字符串
     */
    public String doRest(String action, String methodName, String param, TimeOut timeOut);
}
