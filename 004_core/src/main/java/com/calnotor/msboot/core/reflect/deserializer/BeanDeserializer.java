/*
 * Turns a JSONObject into an object and reports which type it produces.
 */
package com.calnotor.msboot.core.reflect.deserializer;

import com.alibaba.fastjson.JSONObject;

/**
 * JSONObject反序列化接口
 */
public interface BeanDeserializer {

    public Object deserializer(JSONObject camelParams);

    public Class supportType();

}
