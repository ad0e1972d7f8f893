/*
 * Holds one resource type and the set of codes granted for it.
 */
package com.calnotor.msboot.base.context;

import java.util.Set;

import lombok.Data;

/**
 * 会话资源: 资源类型及其授权编码
 */
@Data
public class SessionResource {
    private String type;
    private Set<String> codes;
}
