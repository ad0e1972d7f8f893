/*
 * Interface for code that fills in default values on an entity before it is inserted or updated.
 */
package com.calnotor.msboot.data.entity;

/**
 * @Description: 实体初始化接口(通过实现此接口, 可以将插入或更新时的默认值注入应用程序)
 */
public interface EntityInitializer {

    void initInsert(Object entity);

    void initUpdate(Object entity);
}
