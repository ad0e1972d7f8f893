/*
 * Example entity for example_note with an auto-increment id, a title and a creation time. Unlike
 * DemoGoods, it does not extend CURDEntity.
 */
package com.calnotor.msboot.example.entity;

import com.baomidou.mybatisplus.annotations.TableId;
import com.baomidou.mybatisplus.annotations.TableName;
import com.baomidou.mybatisplus.enums.IdType;

import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@TableName("example_note")
public class Note {
    @TableId(type = IdType.AUTO)
    private Long id;
    private String title;
    private Date createtime;

    public Note(String title) {
        this.title = title;
    }
}
