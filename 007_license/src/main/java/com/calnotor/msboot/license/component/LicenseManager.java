/*
 * Runs the license check once, after Spring has injected this bean. It asks the injected
 * LicenseService for a LicResult, and a failed result's code and message go to
 * ExceptionUtils.raise.
 */
package com.calnotor.msboot.license.component;

import com.calnotor.msboot.core.utils.ExceptionUtils;
import com.calnotor.msboot.license.service.LicenseService;
import com.calnotor.msboot.license.support.LicResult;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * License 管理者
 * 若License验证不通过，则抛出异常阻止Application启动
 */
public class LicenseManager {

    private static final Logger log = LoggerFactory.getLogger(LicenseManager.class);

    @Autowired
    LicenseService licenseService;


    @PostConstruct
    public void init() {

        log.info(">> lic check");
        // This runs inside @PostConstruct, so licenseService is already injected and the check
        // happens while the context is still starting.
        LicResult result = licenseService.checkLicense();
        if (!result.isResult()) {
            ExceptionUtils.raise(">> License 验证失败. code:" + result.getCode() + ", message:" + result.getMessage());
        }

    }

}
