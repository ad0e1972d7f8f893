/*
 * Looks up shop split codes in the shop_split_config table through DataAccess, either for one shop
 * or for a list of shops. Both queries build on one shared SQL prefix: one appends an equality
 * test, the other an IN list of named parameters.
 */
package com.calnotor.msboot.portal.service.impl;

import com.calnotor.msboot.core.map.StringObjectMap;
import com.calnotor.msboot.data.DataAccess;
import com.calnotor.msboot.service.ShopSplitConfigService;
import com.calnotor.msboot.service.bean.ShopSplitConfig;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.util.CollectionUtils;

/**
 * 门店分片配置, 读取 shop_split_config 表 (建表语句见 shop_split_config.sql)
 */
public class RocShopSplitConfigServiceImpl implements ShopSplitConfigService {

    /**
     * Ends just after "shopid " so each caller can append its own comparison, either "= #{shopid}"
     * or "in (...)".
     */
    private static final String SQL = "select shopid, splitcode from shop_split_config where shopid ";

    @Lazy
    @Autowired
    DataAccess dataAccess;

    @Override
    public ShopSplitConfig getByShopId(String shopid) {
        List<ShopSplitConfig> list = dataAccess.selectSqlList(SQL + "= #{shopid}", StringObjectMap.create("shopid", shopid), ShopSplitConfig.class);
        // Gives the first row, or null when no row matches.
        return CollectionUtils.isEmpty(list) ? null : list.get(0);
    }

    @Override
    public List<ShopSplitConfig> listByShopIds(List<String> shopids) {
        // The early return avoids producing "in ()", which is not valid SQL.
        if (CollectionUtils.isEmpty(shopids)) {
            return new ArrayList<>();
        }
        StringObjectMap params = StringObjectMap.create();
        List<String> placeholders = new ArrayList<>();
        // Each id gets its own parameter. For example, [s1, s2] gives shopid0=s1 and shopid1=s2,
        // and the clause becomes "in (#{shopid0}, #{shopid1})".
        for (int i = 0; i < shopids.size(); i++) {
            params.put("shopid" + i, shopids.get(i));
            placeholders.add("#{shopid" + i + "}");
        }
        List<ShopSplitConfig> list = dataAccess.selectSqlList(SQL + "in (" + String.join(", ", placeholders) + ")", params, ShopSplitConfig.class);
        return list == null ? new ArrayList<>() : list;
    }
}
