package com.calnotor.msboot.service.support;

/*
 * 采集方法
 */
@FunctionalInterface
public interface CollectAction<V> {
    /*
     * 进行数据采集处理的方法
     */
    public V doAction();
}
