/*
 * Mapper for DemoKey with only the methods inherited from PlusMapper.
 */
package com.calnotor.msboot.data.demo;

import com.calnotor.msboot.data.mybatis.PlusMapper;

public interface DemoKeyMapper extends PlusMapper<DemoKey> {
}
