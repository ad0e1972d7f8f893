/*
 * Declares a single operation that hands out new Long ids.
 */
package com.calnotor.msboot.core.id;

/**
 * Id生成器
 */
public interface IdGenerater {
    public Long newId();
}
