package com.calnotor.msboot.license.support;

import java.util.List;

import lombok.Data;

/**
 * Msboot License 授权信息
 */
@Data
public class LicenseBean {

    /**
     * 授权application
     */
    private List<LicenseApp> apps;

    /**
     * license 授权mac地址
     */
    private List<String> mac;

    /**
     * 授权有效期
     */
    private String expire;

}
