/*
 * Entity for demo_sheet_item rows, each tied to a sheet by sheetid, numbered by serialid and
 * naming a goods item.
 */
package com.calnotor.msboot.data.demo;

import com.baomidou.mybatisplus.annotations.TableId;
import com.baomidou.mybatisplus.annotations.TableName;
import com.baomidou.mybatisplus.enums.IdType;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@TableName("demo_sheet_item")
public class DemoSheetItem {
    @TableId(type = IdType.AUTO)
    private Long id;
    /**
     * Matches DemoSheet.sheetid, the field the sheet's items and search refs join on.
     */
    private String sheetid;
    private Integer serialid;
    private String goods;
}
