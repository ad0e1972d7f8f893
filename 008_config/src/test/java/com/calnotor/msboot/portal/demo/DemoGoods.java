/*
 * List entity for demo_goods with a name that must not be blank, a quantity, a shop and split
 * code, and enterprise, creator and modifier audit fields. Extending CURDEntity gives it the curd
 * flag that save reads to pick insert, update or delete.
 */
package com.calnotor.msboot.portal.demo;

import com.baomidou.mybatisplus.annotations.TableId;
import com.baomidou.mybatisplus.annotations.TableName;
import com.baomidou.mybatisplus.enums.IdType;
import com.calnotor.msboot.data.bean.CURDEntity;

import java.util.Date;

import javax.validation.constraints.NotBlank;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@TableName("demo_goods")
public class DemoGoods extends CURDEntity {
    @TableId(type = IdType.AUTO)
    private Long id;
    /**
     * This message is what batchAdd validation is expected to report for a blank name.
     */
    @NotBlank(message = "name 不能为空")
    private String name;
    private Integer qty;
    private String shopid;
    private String splitcode;
    private String entid;
    private String creator;
    private Date createtime;
    private String modifier;
    private Date modifytime;

    public DemoGoods(String name, Integer qty) {
        this.name = name;
        this.qty = qty;
    }
}
