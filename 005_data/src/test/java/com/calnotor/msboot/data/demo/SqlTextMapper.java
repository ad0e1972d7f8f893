package com.calnotor.msboot.data.demo;

import com.calnotor.msboot.data.mybatis.PlusMapper;

/**
 * A mapper with no entity, for SQL text alone.
 */
public interface SqlTextMapper extends PlusMapper {
}
