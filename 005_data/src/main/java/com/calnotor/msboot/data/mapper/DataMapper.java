package com.calnotor.msboot.data.mapper;

import com.calnotor.msboot.data.bean.DataModel;
import com.calnotor.msboot.data.mybatis.PlusMapper;

/**
 * Description: 数据模型通用的Mapper
 */
public interface DataMapper extends PlusMapper<DataModel> {

}
