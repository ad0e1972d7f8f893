/*
 * Generates increasing 64-bit ids from one synchronized nextId, keeping the last timestamp and a
 * per-millisecond sequence as shared state.
 */
package com.calnotor.msboot.core.id;

import org.springframework.util.Assert;

/**
 * 时间有序的64位Id: 41位毫秒时间戳 + 10位workerId + 12位序列
 */
public class IdWorker {

    private static final long EPOCH = 1546300800000L; // 2019-01-01
    private static final long WORKER_ID_BITS = 10L;
    private static final long SEQUENCE_BITS = 12L;
    /**
     * Equals 4095, so the sequence cycles through 4096 values per millisecond.
     */
    private static final long SEQUENCE_MASK = (1L << SEQUENCE_BITS) - 1;

    private final long workerId;
    private long sequence = 0L;
    private long lastTimestamp = -1L;

    public IdWorker(long workerId) {
        // Ten bits allow a workerId from 0 to 1023.
        Assert.isTrue(workerId >= 0 && workerId < (1L << WORKER_ID_BITS), "workerId 超出范围");
        this.workerId = workerId;
    }

    public synchronized long nextId() {
        long timestamp = System.currentTimeMillis();
        // 时钟回拨时沿用上次的时间戳, 保证递增
        if (timestamp <= lastTimestamp) {
            timestamp = lastTimestamp;
            // Same millisecond as the previous id, so the sequence goes up by one. After 4095 it
            // wraps to 0, which means this millisecond is used up, so the code waits for a later
            // clock value.
            sequence = (sequence + 1) & SEQUENCE_MASK;
            if (sequence == 0) {
                timestamp = waitNextMillis(lastTimestamp);
            }
        } else {
            // A new millisecond restarts the sequence at 0.
            sequence = 0L;
        }
        lastTimestamp = timestamp;
        // The timestamp offset occupies bit 22 and up, workerId bits 12 to 21, and the sequence
        // bits 0 to 11. For example, workerId 3 with sequence 5 gives the low bits 3<<12|5 =
        // 12293.
        return ((timestamp - EPOCH) << (WORKER_ID_BITS + SEQUENCE_BITS)) | (workerId << SEQUENCE_BITS) | sequence;
    }

    /**
     * Spins until the clock passes last, then returns that newer time.
     */
    private long waitNextMillis(long last) {
        long timestamp = System.currentTimeMillis();
        while (timestamp <= last) {
            timestamp = System.currentTimeMillis();
        }
        return timestamp;
    }
}
