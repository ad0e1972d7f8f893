package com.calnotor.msboot.client;

import com.calnotor.msboot.client.enums.TimeOut;

import org.springframework.web.client.RestTemplate;

/**
 * 远程调用工厂
 *
 */
public interface RestTemplateFactory {
    /**
     * 获取指定超时时间的 RestTemplate
     *
     * @param timeOut
     * @return
     */
    RestTemplate get(TimeOut timeOut);

    /**
     * get RestTemplate
     *
     * @return
     */
    RestTemplate get();
}
