/*
 * Registers the Spring beans for REST back-filling. ServiceAccess falls back to in-process
 * LocalServiceAccessImpl only when the application defines none. RestBeanAccessImpl then receives
 * whichever ServiceAccess exists through autowiring.
 */
package com.calnotor.msboot.clouds.config;

import com.calnotor.msboot.client.ServiceAccess;
import com.calnotor.msboot.client.impl.LocalServiceAccessImpl;
import com.calnotor.msboot.clouds.RestBeanAccess;
import com.calnotor.msboot.clouds.impl.RestBeanAccessImpl;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MsbootCloudsConfig {

    /**
     * 应用未提供时, 使用同进程调用
     */
    @Bean
    @ConditionalOnMissingBean
    public ServiceAccess serviceAccess(){
        return new LocalServiceAccessImpl();
    }

    @Bean
    public RestBeanAccess restBeanAccess(){
        return new RestBeanAccessImpl();
    }
}
