/*
 * Runs the inherited doRest on a newly started thread and blocks the caller until that thread
 * finishes, returning its result.
 */
package com.calnotor.msboot.client.impl;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 同进程，多线程调用
 *
 */
public class ThreadServiceAccessImpl extends LocalServiceAccessImpl {
    private static final Logger log = LoggerFactory.getLogger(ThreadServiceAccessImpl.class);

    /**
     * 在新线程中发起 Rest 调用，并等待结果
     *
     * @param service   远程服务名/ Web服务器地址
     * @param method    接口方法
     * @param body      参数
     * @return 业务返回结果
     */
    @Override
    public JSONObject doRest(final String service, final String method, final JSONObject body) {
        // ThreadServiceAccessImpl.super reaches the parent doRest. A plain call would land in this
        // override again and keep starting threads.
        FutureTask<JSONObject> future = new FutureTask<>(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                log.info(">> accessThread:{}", Thread.currentThread().getName());
                return ThreadServiceAccessImpl.super.doRest(service, method, body);
            }
        });

        Thread accessThread = new Thread(future);
        accessThread.start();
        try {
            // Waits for the worker thread. An ExecutionException or interruption is logged and
            // rethrown wrapped in a RuntimeException.
            return future.get();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }
}
