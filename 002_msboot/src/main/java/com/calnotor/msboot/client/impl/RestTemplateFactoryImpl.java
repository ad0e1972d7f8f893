/*
 * Builds RestTemplate instances lazily, one per timeout length, and returns the same instance on
 * later requests for that length. get(TimeOut) looks in a map keyed by seconds, and on a miss it
 * builds a template, applies any customizers and stores it. get() calls it with the 15-second
 * choice.
 */
package com.calnotor.msboot.client.impl;

import com.calnotor.msboot.client.RestTemplateFactory;
import com.calnotor.msboot.client.enums.TimeOut;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cloud.client.loadbalancer.RestTemplateCustomizer;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.util.CollectionUtils;
import org.springframework.web.client.RestTemplate;

/**
 * 远程调用工厂
 *
 */
public class RestTemplateFactoryImpl implements RestTemplateFactory {

    private static final Logger log = LoggerFactory.getLogger(RestTemplateFactoryImpl.class);

    /**
     * Keyed by the seconds value. Every TimeOut constant has a distinct value, so each constant
     * gets its own template.
     */
    private Map<Integer, RestTemplate> templateMap = new HashMap<>();

    private List<RestTemplateCustomizer> customizers;

    public RestTemplateFactoryImpl() {
    }

    public RestTemplateFactoryImpl(List<RestTemplateCustomizer> customizers) {
        this.customizers = customizers;
    }

    /**
     * 获取指定超时时间的 RestTemplate
     *
     * @param timeOut
     * @return
     */
    @Override
    public RestTemplate get(TimeOut timeOut) {
        Integer key = timeOut.getValue();
        RestTemplate restTemplate = templateMap.get(key);
        if (restTemplate == null) {
            //每种超时时间各生成一个 RestTemplate
            SimpleClientHttpRequestFactory httpRequestFactory = new SimpleClientHttpRequestFactory();
            // The read timeout is seconds times 1000, so SEC_30 gives 30000 ms. The connect
            // timeout stays at 5000 ms for every choice.
            httpRequestFactory.setReadTimeout(timeOut.getValue() * 1000);
            httpRequestFactory.setConnectTimeout(5000);

            restTemplate = new RestTemplate(httpRequestFactory);
            // Replaces the converter at index 1 of the template's default list with a string
            // converter that reads and writes text as UTF-8.
            restTemplate.getMessageConverters().set(1, new StringHttpMessageConverter(StandardCharsets.UTF_8));

            // Runs only when the list constructor supplied a non-empty list. With the no-argument
            // constructor the field stays null and this step is skipped.
            if (!CollectionUtils.isEmpty(customizers)) {
                for (RestTemplateCustomizer customizer : customizers) {
                    customizer.customize(restTemplate);
                }
            }

            //按超时时间缓存
            templateMap.put(key, restTemplate);
        }
        return restTemplate;
    }

    /**
     * 获取默认超时时间的 RestTemplate （15秒超时）
     *
     * @return
     */
    @Override
    public RestTemplate get() {
        return get(TimeOut.SEC_15);
    }
}
