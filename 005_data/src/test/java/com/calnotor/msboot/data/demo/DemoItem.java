/*
 * Entity for demo_item with an id the database generates. Lombok builds equals and hashCode from
 * these fields only, leaving out those of CURDEntity.
 */
package com.calnotor.msboot.data.demo;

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
@TableName("demo_item")
public class DemoItem extends CURDEntity {
    /**
     * AUTO leaves the id null on insert and reads back the value the database generates.
     */
    @TableId(type = IdType.AUTO)
    private Long id;
    private String name;
    private Integer qty;
    private String shopid;

    /**
     * The id is left null so that an insert lets the database assign it.
     */
    public DemoItem(String name, Integer qty, String shopid) {
        this.name = name;
        this.qty = qty;
        this.shopid = shopid;
    }
}
