/*
 * Entity for demo_sheet that holds its item lines, which are linked through sheetid.
 */
package com.calnotor.msboot.data.demo;

import com.baomidou.mybatisplus.annotations.TableField;
import com.baomidou.mybatisplus.annotations.TableId;
import com.baomidou.mybatisplus.annotations.TableName;
import com.baomidou.mybatisplus.enums.IdType;
import com.calnotor.msboot.data.annotation.Slave;

import java.util.List;

import lombok.Data;

@Data
@TableName("demo_sheet")
public class DemoSheet {
    @TableId(type = IdType.AUTO)
    private Long id;
    private String sheetid;
    private String note;

    @Slave(refFields = "sheetid")
    @TableField(exist = false)
    private List<DemoSheetItem> items;
}
