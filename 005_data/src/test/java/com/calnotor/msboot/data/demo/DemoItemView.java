/*
 * A view of demo_item, aliased m, left-joined to demo_shop as s, so an item with no shop still
 * appears.
 */
package com.calnotor.msboot.data.demo;

import com.baomidou.mybatisplus.annotations.TableId;
import com.calnotor.msboot.data.annotation.Join;
import com.calnotor.msboot.data.annotation.JoinTableField;
import com.calnotor.msboot.data.annotation.View;

import lombok.Data;

@Data
@View(master = "demo_item", joinTables = "demo_shop")
@Join(name = "s", table = "demo_shop", type = "left", on = "m.shopid = s.shopid")
public class DemoItemView {
    /**
     * The key that selectById looks up.
     */
    @TableId
    private Long id;
    private String name;
    private String shopid;
    /**
     * value names the join alias s; column names the column read from it.
     */
    @JoinTableField(value = "s", column = "shopname")
    private String shopName;
}
