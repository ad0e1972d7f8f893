/*
 * Supplies ids from one IdWorker shared by all instances. The worker is created lazily on the
 * first call, with a worker id parsed from text when some is given, or else derived from the
 * process id. If deriving the id throws, the worker id stays at 1.
 */
package com.calnotor.msboot.core.id.impl;

import com.calnotor.msboot.core.id.IdGenerater;
import com.calnotor.msboot.core.id.IdWorker;

import java.lang.management.ManagementFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class IdWorkerGenerater implements IdGenerater {

    private static final Logger log = LoggerFactory.getLogger(IdWorkerGenerater.class);

    private static IdWorker idWorker;

    @Override
    public Long newId() {
        // Created under the class lock, so threads that race here share one worker.
        synchronized (IdWorkerGenerater.class) {
            if (idWorker == null) {
                String workerId = "";
                long defWorkId = 1L;
                try {
                    if (StringUtils.hasText(workerId)) {
                        defWorkId = Long.valueOf(workerId);
                    } else {
                        defWorkId = getMaxWorkerId(15);
                    }
                } catch (Exception e) {
                    // Failures are only logged: defWorkId keeps its default of 1 and the worker is
                    // still created.
                    log.error(e.getMessage());
                }
                log.info(">>workerId is {}", defWorkId);
                idWorker = new IdWorker(defWorkId);
            }
        }
        return idWorker.nextId();
    }


    /**
     * @return int
     * @Description: 根据进程ID计算workerId，范围为0~maxWorkerId
     */
    protected static int getMaxWorkerId(int maxWorkerId) {
        // The result is the hash of the PID text, keeping the low 16 bits, modulo maxWorkerId + 1.
        // With 15 it lies in 0..15, e.g. low bits 0x1234 = 4660 give 4660 % 16 = 4.
        StringBuilder mpid = new StringBuilder();
        // The runtime name usually has the form pid@host, and only the part before '@' is kept.
        String name = ManagementFactory.getRuntimeMXBean().getName();
        if (name != null && !name.equals("")) {
            /**
             * get jvmPid
             */
            mpid.append(name.split("@")[0]);
        }
        /**
         * PID 的 hashcode获取16个低位
         */
        return (mpid.toString().hashCode() & 0xffff) % (maxWorkerId + 1);
    }
}
