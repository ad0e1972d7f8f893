package com.calnotor.msboot.clouds.config;

import com.calnotor.msboot.clouds.RestBeanAccess;
import com.calnotor.msboot.clouds.impl.RestBeanAccessImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MsbootCloudsConfig {

    /**
     * The impl is built here with new, so its serviceAccess field relies on Spring autowiring.
     */
    @Bean
    public RestBeanAccess restBeanAccess(){
        return new RestBeanAccessImpl();
    }
}
