/*
 * Contract for storing a value under a key with a timeout and later reading it back.
 */
package com.calnotor.msboot.token.service;

import java.util.concurrent.TimeUnit;

public interface TokenCacheService {

    void put(String key, Object value,Long timeout, TimeUnit timeUnit);
    Object get(String key);

}
