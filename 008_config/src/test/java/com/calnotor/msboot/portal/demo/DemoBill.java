/*
 * Sheet header stored in demo_bill. Its items are kept out of the table's columns and are tied to
 * DemoBillItem rows through the shared sheetid field.
 */
package com.calnotor.msboot.portal.demo;

import com.baomidou.mybatisplus.annotations.TableField;
import com.baomidou.mybatisplus.annotations.TableId;
import com.baomidou.mybatisplus.annotations.TableName;
import com.baomidou.mybatisplus.enums.IdType;
import com.calnotor.msboot.data.annotation.Slave;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
@TableName("demo_bill")
public class DemoBill {
    @TableId(type = IdType.AUTO)
    private Long id;
    private String sheetid;
    private Integer flag;
    private String checker;
    private Date checkdate;
    private String note;

    @Slave(refFields = "sheetid")
    @TableField(exist = false)
    private List<DemoBillItem> items;
}
