/*
 * Decrypts the configured license string with RSA, using a key that RSAUtils.getPrivateKey builds
 * from the constant below. Any failure is passed to ExceptionUtils.raise with a fixed message, and
 * the caught exception is not kept.
 */
package com.calnotor.msboot.license.utils;

import com.calnotor.msboot.core.utils.ExceptionUtils;
import com.calnotor.msboot.core.utils.RSAUtils;

/**
 * License 工具类
 */
public class LicenseUtils {

    /**
     * 私钥，用来解密读取的内容。
     */
    static final String privateKey = "YOUR_PRIVATE_KEY";


    /**
     * License读取，参数是license
     */
    public static String readLicense(String encryptData) {
        try {
            return RSAUtils.decrypt(encryptData, RSAUtils.getPrivateKey(privateKey));
        } catch (Exception e) {
            ExceptionUtils.raise("license 读取失败");
            return null;
        }

    }

}
