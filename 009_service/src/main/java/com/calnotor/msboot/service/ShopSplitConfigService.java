/*
 * Looks up ShopSplitConfig records by one shop id or by a list of shop ids.
 */
package com.calnotor.msboot.service;

import com.calnotor.msboot.service.bean.ShopSplitConfig;

import java.util.List;

public interface ShopSplitConfigService {
    ShopSplitConfig getByShopId(String shopid);

    List<ShopSplitConfig> listByShopIds(List<String> shopids);
}
