/*
 * Line item of a DemoBill, stored in demo_bill_item, tied to its bill by sheetid and numbered by
 * serialid.
 */
package com.calnotor.msboot.portal.demo;

import com.baomidou.mybatisplus.annotations.TableId;
import com.baomidou.mybatisplus.annotations.TableName;
import com.baomidou.mybatisplus.enums.IdType;
import com.calnotor.msboot.data.bean.CURDEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@TableName("demo_bill_item")
public class DemoBillItem extends CURDEntity {
    @TableId(type = IdType.AUTO)
    private Long id;
    private String sheetid;
    private Integer serialid;
    private String goods;

    /**
     * Marks a new item with curd flag "C" so that saving treats it as an insert.
     */
    public DemoBillItem(String goods) {
        this.goods = goods;
        setCurd_flag("C");
    }
}
