/*
 * Unchecked business exception that carries only a message.
 */
package com.calnotor.msboot.base.exception;

/**
 * 业务异常
 */
public class BaseException extends RuntimeException {

    public BaseException(String message) {
        super(message);
    }
}
