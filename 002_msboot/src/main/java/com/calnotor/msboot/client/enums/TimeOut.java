/*
 * Fixed timeout choices, each holding its length in seconds, which RestTemplateFactoryImpl
 * multiplies into milliseconds.
 */
package com.calnotor.msboot.client.enums;

public enum TimeOut {
    SEC_5(5),
    SEC_10(10),
    SEC_15(15),
    SEC_30(30),
    SEC_60(60),
    SEC_90(90),
    SEC_120(120),
    SEC_200(200),
    SEC_300(300),
    SEC_400(400),
    SEC_500(500);


    private int value;

    private TimeOut(int value) {
        this.value = value;
    }


    public int getValue() {
        return value;
    }

}
