/*
 * Stores the ApplicationContext in a static field when Spring calls setApplicationContext, and
 * offers static bean lookups by type, by name and for all beans of a type.
 */
package com.calnotor.msboot.core.utils;

import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 持有Spring容器, 供非Spring管理的类获取Bean (META-INF/spring.factories 自动注册)
 */
public class SpringContextHolder implements ApplicationContextAware {

    /**
     * Shared by all callers; the lookups work only after Spring has set this field.
     */
    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        SpringContextHolder.applicationContext = context;
    }

    public static <T> T getBean(Class<T> clazz) {
        return applicationContext.getBean(clazz);
    }

    public static Object getBean(String name) {
        // DefaultComponentInvoker uses this to find the bean named by the part of "bean.method"
        // before the last dot.
        return applicationContext.getBean(name);
    }

    public static <T> Map<String, T> getBeansOfType(Class<T> clazz) {
        return applicationContext.getBeansOfType(clazz);
    }
}
