package com.calnotor.msboot.license.service;

import com.calnotor.msboot.license.support.LicResult;

/**
 * License 服务接口
 */
public interface LicenseService {
    /**
     * 校验 License
     */
    LicResult checkLicense();

}
