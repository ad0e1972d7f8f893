/*
 * Spring factory bean that turns a remote service interface, known at first only by its class
 * name, into a JDK dynamic proxy handled by RemoteServiceProxy. getObjectType loads the class from
 * the name on first call and keeps it. getObject reads that field, so the class must already be
 * resolved by getObjectType or set through the setter before a proxy is built.
 */
package com.calnotor.msboot.remote.service;

import java.lang.reflect.Proxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.util.Assert;

public class RemoteServiceFactoryBean implements FactoryBean {

    private static final Logger log = LoggerFactory.getLogger(RemoteServiceFactoryBean.class);

    private Class remoteServiceInterface;

    private String remoteServiceClassName;

    public RemoteServiceFactoryBean(String clazzName) {
        log.info(">> init RemoteServiceFactoryBean {}", clazzName);
        this.remoteServiceClassName = clazzName;
    }

    /**
     *
     * 注册到Spring中，得到的是代理的实例
     *
     * {@inheritDoc}
     */
    @Override
    public Object getObject() throws Exception {
        // Each call creates a new proxy instance. Because isSingleton returns true, Spring keeps
        // the first one it gets.
        return Proxy.newProxyInstance(
                remoteServiceInterface.getClassLoader(),
                new Class[]{remoteServiceInterface},
                new RemoteServiceProxy(remoteServiceInterface)
        );
    }

    /**
     * 直接根据Class名称加载RemoteServiceInterface
     *
     * {@inheritDoc}
     */
    @Override
    public Class<?> getObjectType() {
        try {
            if (remoteServiceInterface == null) {
                // A null, empty or whitespace-only name fails here. That failure, like a class
                // that cannot be found, is rethrown as a RuntimeException.
                Assert.hasText(remoteServiceClassName, "remoteServiceClassName is null");
                this.remoteServiceInterface = Class.forName(remoteServiceClassName);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex.getMessage(), ex);
        }
        return remoteServiceInterface;
    }

    @Override
    public boolean isSingleton() {
        return true;
    }


    public Class getRemoteServiceInterface() {
        return remoteServiceInterface;
    }

    public void setRemoteServiceInterface(Class remoteServiceInterface) {
        this.remoteServiceInterface = remoteServiceInterface;
    }

    public String getRemoteServiceClassName() {
        return remoteServiceClassName;
    }

    public void setRemoteServiceClassName(String remoteServiceClassName) {
        this.remoteServiceClassName = remoteServiceClassName;
    }
}
