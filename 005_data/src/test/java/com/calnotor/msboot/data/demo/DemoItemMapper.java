/*
 * Mapper for demo_item: the PlusMapper methods plus four annotated statements, whose #{} names
 * bind to DemoItem properties or to the single parameter.
 */
package com.calnotor.msboot.data.demo;

import com.calnotor.msboot.data.mybatis.PlusMapper;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

public interface DemoItemMapper extends PlusMapper<DemoItem> {

    @Insert("insert into demo_item (name, qty, shopid) values (#{name}, #{qty}, #{shopid})")
    int addItem(DemoItem item);

    @Update("update demo_item set qty = #{qty} where name = #{name}")
    int setQty(DemoItem item);

    /**
     * The lone String parameter binds to #{name}.
     */
    @Delete("delete from demo_item where name = #{name}")
    int removeByName(String name);

    /**
     * Ordering by id keeps the list order stable across calls.
     */
    @Select("select id, name, qty, shopid from demo_item where shopid = #{shopid} order by id")
    List<DemoItem> findByShop(String shopid);
}
