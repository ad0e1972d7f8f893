/*
 * Lombok data bean pairing a shop id with its split code.
 */
package com.calnotor.msboot.service.bean;

import lombok.Data;

@Data
public class ShopSplitConfig {
    private String shopid;
    private String splitcode;
}
