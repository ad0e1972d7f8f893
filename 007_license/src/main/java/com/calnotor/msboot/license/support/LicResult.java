/*
 * A plain holder for a check outcome: a pass flag beside a code and a message. Lombok @Data
 * supplies its accessors.
 */
package com.calnotor.msboot.license.support;

import lombok.Data;

/**
 * License 校验结果
 */
@Data
public class LicResult {
    private boolean result;
    private String code;
    private String message;
}
