/*
 * raise always throws BaseException, so code after a call to it never runs.
 */
package com.calnotor.msboot.core.utils;

import com.calnotor.msboot.base.exception.BaseException;

/**
 * 业务异常抛出工具
 */
public class ExceptionUtils {

    public static void raise(String message) {
        throw new BaseException(message);
    }
}
