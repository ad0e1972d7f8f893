package com.calnotor.msboot.data.bean;

import com.baomidou.mybatisplus.annotations.TableName;

import java.io.Serializable;

/**
 * 模型基类
 **/
@TableName("msboot_data")
public class DataModel implements Serializable{
}
