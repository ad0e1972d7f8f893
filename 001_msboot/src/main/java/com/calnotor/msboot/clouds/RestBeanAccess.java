/*
 * Declares a single callback that is handed a bean object to act on.
 */
package com.calnotor.msboot.clouds;

public interface RestBeanAccess {
    void handle(Object bean);
}
