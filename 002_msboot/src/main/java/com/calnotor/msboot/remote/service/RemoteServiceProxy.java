/*
 * Turns each call on a remote service proxy into a JSON REST call and converts the JSON reply back
 * to the method's return type. invoke reads the RemoteService and RemoteMethod annotations and
 * builds the body from the arguments, using parameter metadata from a shared ComponentInfoStore.
 * It then sends the body through a ServiceAccess bean taken from the Spring context and unpacks
 * the reply.
 */
package com.calnotor.msboot.remote.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.msboot.base.exception.BaseException;
import com.calnotor.msboot.client.ServiceAccess;
import com.calnotor.msboot.client.enums.TimeOut;
import com.calnotor.msboot.core.reflect.meta.ComponentInfoStore;
import com.calnotor.msboot.core.reflect.meta.support.MethodInfo;
import com.calnotor.msboot.core.reflect.meta.support.ParamInfo;
import com.calnotor.msboot.core.reflect.utils.ReflectUtils;
import com.calnotor.msboot.core.utils.ExceptionUtils;
import com.calnotor.msboot.core.utils.SpringContextHolder;
import com.calnotor.msboot.remote.annotation.RemoteMethod;
import com.calnotor.msboot.remote.annotation.RemoteService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteServiceProxy<T> implements InvocationHandler {
    private static final Logger log = LoggerFactory.getLogger(RemoteServiceProxy.class);

    private Class<T> serviceInterface;

    private ServiceAccess serviceAccess;

    /**
     * Static, so every proxy instance shares one metadata store.
     */
    private static ComponentInfoStore componentInfoStore = new ComponentInfoStore();

    public RemoteServiceProxy(Class<T> serviceInterface) {
        this.serviceInterface = serviceInterface;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // toString, hashCode and equals are answered here, not sent as remote calls.
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        RemoteService remoteService = serviceInterface.getAnnotation(RemoteService.class);

        RemoteMethod remoteMethod = method.getAnnotation(RemoteMethod.class);

        // Service "user" with method getById gives "user.getById". This string is both the remote
        // method name and the label in error messages.
        String targetMethod = remoteService.service() + "." + method.getName();
        String request = buildRequest(targetMethod, method, args);
        // A method-level RemoteMethod wins. Otherwise the interface's RemoteService timeout
        // applies.
        TimeOut timeOut = remoteMethod != null ? remoteMethod.timeout() : remoteService.timeout();

        String response = getServiceAccess().doRest(remoteService.app(), targetMethod, request, timeOut);

        return buildResponse(response, method);
    }

    private ServiceAccess getServiceAccess() {
        if (this.serviceAccess == null) {
            // Fetched on the first remote call and kept for later calls.
            this.serviceAccess = SpringContextHolder.getBean(ServiceAccess.class);
        }
        return serviceAccess;
    }

    /**
     * No parameters send "{}". When the metadata counts no request params, only a single parameter
     * is allowed and it becomes the whole body. Otherwise the two counts must match and every
     * argument goes into a map under its parameter name. For example, id=7 and name="a" become a
     * JSON object with keys id and name.
     */
    private String buildRequest(String methodStr, Method method, Object[] args) {
        String request = "{}";
        MethodInfo methodInfo = componentInfoStore.get(serviceInterface, method.getName());

        int paramCount = methodInfo.getParamCount();

        int requestParamCount = methodInfo.getRequestParamCount();

        if (paramCount == 0) {
            return request;
        } else if (requestParamCount == 0 && paramCount > 1) {
            throw new BaseException(MessageFormat.format("{0} \u6ca1\u6709 @RequestParam \u6ce8\u89e3\u7684\u60c5\u51b5\u4e0b\uff0c\u53ea\u5141\u8bb8\u4e00\u4e2a\u53c2\u6570\uff0c\u4e14\u53c2\u6570\u7c7b\u578b\u53ea\u80fd\u662f JsonObject/JavaBean",
                    methodStr));
        } else if (requestParamCount != 0 && requestParamCount != paramCount) {
            throw new BaseException(MessageFormat.format("{0} \u53c2\u6570\u4e2a\u6570\u4e0e @RequestParam \u4e2a\u6570\u4e0d\u4e00\u81f4", methodStr));
        }

        if (requestParamCount == 0) {
            ParamInfo paramInfo = methodInfo.getParamInfoList().get(0);
            Class clazz = paramInfo.getType();
            Object value = args[0];
            // A null argument sends "{}", and a JSONObject is sent as its own text. A JavaBean
            // type or a Map value is serialized. Any other argument raises BaseException.
            if (value == null) {
                return request;
            } else if (value instanceof JSONObject) {
                request = value.toString();
            } else if (ReflectUtils.isJavaBean(clazz) || (value instanceof Map)) {
                request = JSONObject.toJSONString(value);
            } else {
                throw new BaseException(MessageFormat.format("{0}:{1} \u53ea\u6709\u4e00\u4e2a\u53c2\u6570\u5e76\u4e14\u6ca1\u6709@RequestParam\u6ce8\u89e3\u7684\u60c5\u51b5\u4e0b\uff0c\u53c2\u6570\u7c7b\u578b\u53ea\u80fd\u662f JsonObject/JavaBean/Map ",
                        methodStr, paramInfo.getParamName()));
            }
        } else {
            Map map = new HashMap();
            // The count check above guarantees args has an entry for every index up to
            // requestParamCount.
            for (int i=0;i<requestParamCount;i++){
                map.put(methodInfo.getParamInfoList().get(i).getParamName(), args[i]);
            }
            request = JSONObject.toJSONString(map);
        }
        return request;
    }

    private Object buildResponse(String response, Method method) {
        JSONObject jsonResponse = JSONObject.parseObject(response);
        // Any returncode other than "0" (compared ignoring case) hands the data field to
        // ExceptionUtils.raise.
        if (!"0".equalsIgnoreCase(jsonResponse.getString("returncode"))) {
            ExceptionUtils.raise(jsonResponse.getString("data"));
        }

        // A missing or null data field returns null without any conversion.
        if (jsonResponse.get("data") == null) {
            return null;
        }
        // Data is serialized again and parsed against the generic return type, so a List<User>
        // return yields User objects rather than raw JSON maps.
        return JSON.parseObject(JSON.toJSONString(jsonResponse.get("data")), method.getGenericReturnType());
    }

    public Class<T> getServiceInterface() {
        return serviceInterface;
    }

    public void setServiceInterface(Class<T> serviceInterface) {
        this.serviceInterface = serviceInterface;
    }
}
