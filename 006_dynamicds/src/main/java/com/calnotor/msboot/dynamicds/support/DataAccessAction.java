package com.calnotor.msboot.dynamicds.support;

/**
 * 具体数据库访问操作
 */
@FunctionalInterface
public interface DataAccessAction {

    /**
     * 对数据库进行访问
     * @return 可选择返回的数据
     */
    Object doAction();

}
