/*
 * Holds only an application name; Lombok @Data supplies its accessors.
 */
package com.calnotor.msboot.license.support;

import lombok.Data;

/**
 * 授权的application
 */
@Data
public class LicenseApp {
    private String name;
}
