/*
 * Wraps one bean in a Spring BeanWrapper that uses the shared DefaultConversionService, so set
 * values are converted to the property type; for example, the String "42" set on an Integer
 * property becomes 42. The IfExist and IfNull methods first check readability or writability and
 * skip silently where plain get and set would throw.
 */
package com.calnotor.msboot.core.bean;

import java.beans.PropertyDescriptor;
import java.util.LinkedHashSet;
import java.util.Set;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.core.convert.support.DefaultConversionService;

/**
 * 简化的 BeanWrapper, 设置的值按属性类型转换
 */
public class EasyBeanWrapper {

    private final BeanWrapper beanWrapper;

    public EasyBeanWrapper(Object bean) {
        this.beanWrapper = new BeanWrapperImpl(bean);
        this.beanWrapper.setConversionService(DefaultConversionService.getSharedInstance());
    }

    /**
     * Throws for a name the bean cannot read.
     */
    public Object getPropertyValue(String name) {
        return beanWrapper.getPropertyValue(name);
    }

    public void setPropertyValue(String name, Object value) {
        beanWrapper.setPropertyValue(name, value);
    }

    /**
     * 可读属性名称
     */
    public Set<String> getPropertiesSet() {
        // LinkedHashSet keeps the descriptor order and drops duplicates.
        Set<String> properties = new LinkedHashSet<>();
        for (PropertyDescriptor descriptor : beanWrapper.getPropertyDescriptors()) {
            // Write-only properties are skipped, and class is excluded because every object has
            // getClass.
            if (descriptor.getReadMethod() != null && !"class".equals(descriptor.getName())) {
                properties.add(descriptor.getName());
            }
        }
        return properties;
    }

    public Object getPropertyValueIfExist(String name) {
        return beanWrapper.isReadableProperty(name) ? beanWrapper.getPropertyValue(name) : null;
    }

    public void setPropertyValueIfExist(String name, Object value) {
        if (beanWrapper.isWritableProperty(name)) {
            beanWrapper.setPropertyValue(name, value);
        }
    }

    /**
     * 属性存在且值为空时才设置
     */
    public void setPropertyValueIfNull(String name, Object value) {
        // The property must be readable and currently null. Even then the write happens only if it
        // is also writable, so a read-only null property stays null.
        if (beanWrapper.isReadableProperty(name) && beanWrapper.getPropertyValue(name) == null) {
            setPropertyValueIfExist(name, value);
        }
    }
}
