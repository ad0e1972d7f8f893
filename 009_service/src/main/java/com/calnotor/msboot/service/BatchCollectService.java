/*
 * Runs a list of CollectAction items into one String-keyed map; one overload also takes a timeout
 * and unit.
 */
package com.calnotor.msboot.service;

import com.calnotor.msboot.service.support.CollectAction;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public interface BatchCollectService {
    Map<String, Object> exec(List<CollectAction> actions);

    Map<String, Object> exec(List<CollectAction> actions, long timeout, TimeUnit timeUnit);
}
