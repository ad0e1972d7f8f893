/*
 * Fills entity fields from remote REST calls. handle normalises its input to a list. doHandle then
 * submits one task per RestBeanDefine of the first element's class to a shared pool. Each task,
 * doRest, sends every bean's search-field values through ServiceAccess in one request. Results are
 * awaited in submission order and checked. fillData matches each bean to a response row by its
 * joined search-field values and copies mapped values back, converting types.
 */
package com.calnotor.msboot.clouds.impl;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.calnotor.msboot.client.ServiceAccess;
import com.calnotor.msboot.clouds.RestBeanAccess;
import com.calnotor.msboot.clouds.bean.EntityRestInfo;
import com.calnotor.msboot.clouds.bean.RestBeanDefine;
import com.calnotor.msboot.clouds.bean.RestFieldDefine;
import com.calnotor.msboot.clouds.utils.EntityRestInfoUtils;
import com.calnotor.msboot.core.bean.EasyBeanWrapper;
import com.calnotor.msboot.core.utils.ExceptionUtils;

import lombok.extern.slf4j.Slf4j;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StopWatch;

@Slf4j
public class RestBeanAccessImpl implements RestBeanAccess {

    @Autowired
    ServiceAccess serviceAccess;

    /**
     * Shared by every call, so at most 30 REST requests run at once across all concurrent handle
     * calls; destroy shuts it down when the container disposes of this bean.
     */
    ExecutorService executorService = Executors.newFixedThreadPool(30);

    @PreDestroy
    public void destroy() {
        executorService.shutdown();
    }

    @Override
    public void handle(Object bean) {
        if (bean == null) {
            return;
        }
        // A List is used as it is; any other object becomes a one-element list, so doHandle always
        // works on a list.
        if (bean instanceof List) {
            doHandle((List) bean);
        } else {
            doHandle(Arrays.asList(bean));
        }
    }

    /***
     * 并发调用各 rest 接口, 并将返回数据回填到实体字段
     */
    protected void doHandle(List beanList) {

        if (CollectionUtils.isEmpty(beanList)) {
            return;
        }
        // Only the first element's class selects the definitions, and they are applied to every
        // element of the list.
        Class clazz = beanList.get(0).getClass();
        if (!EntityRestInfoUtils.isSupportRestBean(clazz)) {
            return;
        }

        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        EntityRestInfo entityRestInfo = EntityRestInfoUtils.getEntityRestInfo(clazz);
        List<Future<Object>> futureList = new ArrayList<>();
        // All definitions are submitted before any result is awaited, so the remote calls run in
        // parallel rather than one after another.
        for (RestBeanDefine restBeanDefine : entityRestInfo.getRestBeanDefineList()) {
            Future<Object> future = executorService.submit(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // The task returns its definition together with the response, so the waiting
                    // loop can pair them without relying on list positions.
                    Map<String, Object> data = new HashMap<>();
                    data.put("restBeanDefine", restBeanDefine);
                    JSONObject jsonResult = doRest(beanList, restBeanDefine);
                    data.put("jsonResult", jsonResult);
                    return data;
                }
            });
            futureList.add(future);
        }
        // A task failure, a non-success returncode or a fill error is logged and handed to
        // ExceptionUtils.raise with its message.
        for (Future<Object> future : futureList) {
            try {
                Map result = (Map) future.get();
                RestBeanDefine restBeanDefine = (RestBeanDefine) result.get("restBeanDefine");
                JSONObject jsonResult = (JSONObject) result.get("jsonResult");
                // Only returncode "0" counts as success; any other value, or a missing one, turns
                // the data field into the error message.
                String returncode = jsonResult.getString("returncode");
                if (!"0".equalsIgnoreCase(returncode)) {
                    ExceptionUtils.raise(jsonResult.getString("data"));
                }
                // 填充字段
                fillData(beanList, jsonResult.getJSONObject("data"), restBeanDefine, entityRestInfo.getRestFieldDefineListMap().get(restBeanDefine.getKey()));
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                ExceptionUtils.raise(e.getMessage());
            }
        }
        stopWatch.stop();
        log.info(">> " + clazz.getName() + " doHandle 耗时:" + stopWatch.getTotalTimeMillis() + "ms");
    }

    /**
     * Builds one request row keyed by property name, e.g. search fields {id} on a bean whose id is
     * 5 give {id=5}.
     */
    private Map<String, Object> createParams(Object bean, Set<String> fields) {

        EasyBeanWrapper easyBeanWrapper = new EasyBeanWrapper(bean);
        Map<String, Object> params = new HashMap<>();
        for (String field : fields) {
            params.put(field, easyBeanWrapper.getPropertyValue(field));
        }
        return params;
    }

    private JSONObject doRest(List beanList
            , RestBeanDefine restBeanDefine) {
        // One map per bean, in list order; two beans with ids 1 and 2 give paramsList
        // [{id:1},{id:2}].
        List paramsList = new ArrayList();
        for (Object bean : beanList) {
            Map<String, Object> params = createParams(bean, restBeanDefine.getSearchFields());
            paramsList.add(params);
        }
        JSONObject paramJson = new JSONObject();
        paramJson.put("paramsList", paramsList);
        // 访问rest 接口
        String app = restBeanDefine.getApp();
        String method = restBeanDefine.getMethod();
        String strResponse = this.serviceAccess.doRest(app, method, paramJson.toString());
        // An empty or blank response fails the task, and the waiting loop in doHandle then reports
        // it.
        Assert.hasText(strResponse, "Err Response");
        return JSONObject.parseObject(strResponse);
    }

    /**
     * Writes response values back into the beans that were sent, using the same definition's
     * search fields to find each bean's row.
     */
    private void fillData(List beanList, JSONObject dataDict
            , RestBeanDefine restBeanDefine, List<RestFieldDefine> restFieldDefineList) {
        // Empty or null data, or a key that no field takes, leaves every bean unchanged.
        if (CollectionUtils.isEmpty(dataDict) || restFieldDefineList == null) {
            return;
        }
        // The row key joins the string forms of the search-field values with no separator, in the
        // set's iteration order; e.g. orgId 7 and code "A" give "7A". The service must key its
        // data object the same way.
        Set<String> fields = restBeanDefine.getSearchFields();
        for (int i = 0; i < beanList.size(); i++) {
            EasyBeanWrapper easyBeanWrapper = new EasyBeanWrapper(beanList.get(i));
            StringBuilder rowKey = new StringBuilder();
            for (String f : fields) {
                rowKey.append(TypeUtils.castToString(easyBeanWrapper.getPropertyValue(f)));
            }
            JSONObject data = dataDict.getJSONObject(rowKey.toString());
            // A bean with no matching row in the response is left unchanged.
            if (data != null) {
                for (RestFieldDefine restFieldDefine : restFieldDefineList) {
                    String entityFieldName = restFieldDefine.getEntityFieldName();
                    String restFieldName = restFieldDefine.getRestFieldName();
                    Object restValue = data.get(restFieldName);
                    // Converts the raw JSON value to the entity field's declared type, e.g. the
                    // string "12" becomes 12 for an Integer field.
                    Object entityValue = TypeUtils.cast(restValue, restFieldDefine.getEntityFieldType(), null);
                    easyBeanWrapper.setPropertyValue(entityFieldName, entityValue);
                }
            }
        }
    }
}
