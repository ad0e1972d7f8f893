/*
 * Three constants for handling map keys: NATIVE, LOWCASE and UPCASE.
 */
package com.calnotor.msboot.data.enums;

public enum MapKeyType {
    NATIVE,LOWCASE,UPCASE
}
