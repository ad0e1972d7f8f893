/*
 * Builds numeric ids from the current second, a shared wrapping counter and a random three-digit
 * suffix.
 */
package com.calnotor.msboot.core.id.impl;

import com.calnotor.msboot.core.id.IdGenerater;

import java.util.Date;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class DefaultIdGenerater implements IdGenerater {

    private static final AtomicInteger number = new AtomicInteger();
    private String hostId = "";

    @Override
    public Long newId() {
        return newId(true);
    }

    private Long newId(boolean isRandom) {
        // Seconds since the epoch are shifted left 20 bits so the counter fits in the low bits;
        // the counter tops out at 999999, which is below 2^20 = 1048576.
        long uid = new Date().getTime() / 1000;
        uid <<= 20;
        // Read and moved on in one step, so two threads never take the same value.
        uid += number.getAndUpdate(n -> (n + 1) % 1000000);

        String currentHostID = hostId;

        if (isRandom) {
            Random random = new Random();
            // nextInt(999) yields 0..998, padded to three digits, so 7 becomes "007"; appending it
            // as text multiplies uid by 1000 and adds the suffix, so uid 5 gives 5007.
            int randomHostID = random.nextInt(999); // 0-998之间的一个随机数
            currentHostID = String.format("%1$03d", randomHostID);
        }
        return Long.parseLong(String.valueOf(uid) + currentHostID);
    }


}
