/*
 * Mapper for DemoBillItem rows, found by PortalApp's package scan.
 */
package com.calnotor.msboot.portal.demo;

import com.calnotor.msboot.data.mybatis.PlusMapper;

public interface DemoBillItemMapper extends PlusMapper<DemoBillItem> {
}
