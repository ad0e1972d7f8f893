/*
 * Checks a license string taken from configuration. It is decrypted through LicenseUtils, parsed
 * from JSON into a LicenseBean, checked for expiry, and then this machine's MAC addresses are
 * matched against those the license grants to the configured application name. The first stage
 * that fails returns its LicResult with result false, and a single MAC match returns success.
 * Blank or malformed content fails through Spring Assert instead of a LicResult.
 */
package com.calnotor.msboot.license.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.msboot.license.service.LicenseService;
import com.calnotor.msboot.license.support.LicResult;
import com.calnotor.msboot.license.support.LicenseApp;
import com.calnotor.msboot.license.support.LicenseBean;
import com.calnotor.msboot.license.utils.LicenseUtils;
import com.calnotor.msboot.license.utils.MachineUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

/**
 * 本地 License 服务实现
 *
 */
public class LocalLicenseServiceImpl implements LicenseService {

    private static final Logger log = LoggerFactory.getLogger(LocalLicenseServiceImpl.class);

    /**
     * License 授权
     */
    @Value("${msboot.license.content}")
    private String licenseContent;

    /**
     * 当没有校验通过时，控制台输出mac地址，方便填写授权
     */
    @Value("${msboot.license.print:false}")
    private Boolean licensePrint;

    @Value("${spring.application.name}")
    private String applicationName;

    @Override
    public LicResult checkLicense() {
        // Assert.hasText throws IllegalArgumentException for null, empty or whitespace-only
        // content, so blank content aborts rather than returning a result.
        Assert.hasText(licenseContent, "license 内容为空");

        // 解析授权内容
        String content = LicenseUtils.readLicense(licenseContent);
        LicenseBean licenseBean = JSONObject.toJavaObject(JSONObject.parseObject(content), LicenseBean.class);
        Assert.notNull(licenseBean, "licenseBean 为空");
        Assert.notEmpty(licenseBean.getApps(), "licenseApp 为空");
        Assert.hasText(licenseBean.getExpire(), "license 过期信息为空");

        // 有效期校验
        LicResult licResult = checkExpire(licenseBean);
        if (!licResult.isResult()) {
            return licResult;
        }

        // mac地址校验
        licResult.setCode("-1");
        licResult.setMessage("license 验证失败");
        licResult.setResult(false);
        Set<String> allowSet = getAllowMacSet(licenseBean);
        // getAllowMacSet returns null when the application is not listed, and an empty set when it
        // is listed with no MACs; both cases end here with code -35.
        if (CollectionUtils.isEmpty(allowSet)) {
            licResult.setCode("-35");
            licResult.setMessage("APP " + applicationName + " 未授权");
            return licResult;
        }

        List<String> macList = MachineUtils.listMac();
        if (CollectionUtils.isEmpty(macList)) {
            licResult.setCode("-34");
            licResult.setMessage("未取到 mac 地址");
            return licResult;
        }

        // 成功校验
        for (String mac : macList) {
            for (String allowMac : allowSet) {
                // Allowed entries were upper-cased and given '-' separators, but this comparison
                // only trims and ignores case. A machine address "aa-bb" therefore matches a
                // licensed "aa:bb", while a machine "aa:bb" does not.
                if (mac.trim().equalsIgnoreCase(allowMac.trim())) {
                    licResult.setResult(true);
                    licResult.setMessage("验证通过");
                    licResult.setCode("0");
                    return licResult;
                }
            }
        }

        // 输出授权mac地址和服务器mac地址
        if (this.licensePrint) {
            StringBuilder text = new StringBuilder();

            text.append("服务器 mac 地址:\n");
            macList.forEach(mac -> text.append(mac + "\n"));
            text.append("\n\n");

            text.append("License 授权 mac 地址:\n");
            allowSet.forEach(mac -> text.append(mac + "\n"));
            // The server list shows addresses as MachineUtils returned them, while the license
            // list shows the normalized form, so the separators may differ between the two.
            text.append("有效期:" + licenseBean.getExpire());

            log.info(text.toString());
        }

        // 失败校验
        return licResult;
    }

    /**
     * 检验过期时间
     */
    private LicResult checkExpire(LicenseBean licenseBean) {
        // The result starts as a failure with code -1, so an expiry string that cannot be parsed,
        // caught below, still yields false.
        LicResult licResult = new LicResult();
        licResult.setCode("-1");
        licResult.setMessage("license 有效期验证失败");
        licResult.setResult(false);

        try {
            Date now = new Date();
            Date licDate = new SimpleDateFormat("yyyy-MM-dd").parse(licenseBean.getExpire());
            long diff = (licDate.getTime() - now.getTime());
            // The parsed date is midnight at the start of the expiry day, and integer division
            // truncates toward zero. At noon on that day diff is -12 hours, which gives 0 and
            // still passes; only from the next midnight does diffDays become -1.
            long diffDays = diff / (24 * 60 * 60 * 1000);
            if (diffDays < 0) {
                licResult.setResult(false);
                licResult.setCode("0");
                licResult.setMessage("license 已过期， 过期时间:" +licenseBean.getExpire());
            } else {
                licResult.setResult(true);
                licResult.setCode("0");
                licResult.setMessage(null);
            }

        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        return licResult;
    }

    /**
     * 获取授权地址
     */
    private Set<String> getAllowMacSet(LicenseBean licenseBean) {
        // Returns null unless some app name equals applicationName, ignoring case. The
        // license-wide mac list, not a per-app list, fills the set, and the HashSet drops the
        // repeats from adding it several times.
        Set<String> macSet = new HashSet<>();

        // 是否授权这个app
        boolean hasApp = false;
        for (LicenseApp app : licenseBean.getApps()) {
            if (app.getName().equalsIgnoreCase(applicationName)) {
                hasApp = true;
                if (!CollectionUtils.isEmpty(licenseBean.getMac())) {
                    macSet.addAll(licenseBean.getMac());
                }
            }
        }

        if (!hasApp) {
            log.warn(">> App {} 未授权", applicationName);
            return null;
        }

        if (!CollectionUtils.isEmpty(licenseBean.getMac())) {
            licenseBean.getMac().forEach(item -> macSet.add(item));
        }


        // mac地址处理, : 转为 - ， 大写
        Set<String> result = new HashSet<>();
        for (String mac : macSet) {
            // For example, "aa:bb:cc" becomes "AA-BB-CC".
            result.add(mac.replace(":", "-").toUpperCase());
        }
        return result;
    }



}
