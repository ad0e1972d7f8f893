/*
 * Base for rows carrying a change flag; exist = false keeps the flag out of table columns.
 */
package com.calnotor.msboot.data.bean;

import com.baomidou.mybatisplus.annotations.TableField;
import lombok.Data;

import java.io.Serializable;

@Data
public abstract class CURDEntity implements Serializable {

    /**
     * 变更标志
     */
    @TableField(exist = false)
    private String curd_flag;

}
