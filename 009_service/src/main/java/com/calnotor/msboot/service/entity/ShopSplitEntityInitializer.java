/*
 * Each call wraps the entity in an EasyBeanWrapper and writes into the property names listed by
 * EntityPropertyDefine. The current SessionContext is read from SessionContextHolder at call time.
 * On insert, the split code is looked up through ShopSplitConfigService using the entity's shopid.
 * On update, the time and modifier fields are overwritten, not just filled when empty.
 */
package com.calnotor.msboot.service.entity;

import com.calnotor.msboot.base.context.SessionContext;
import com.calnotor.msboot.base.context.SessionContextHolder;
import com.calnotor.msboot.core.bean.EasyBeanWrapper;
import com.calnotor.msboot.data.entity.EntityInitializer;
import com.calnotor.msboot.service.ShopSplitConfigService;
import com.calnotor.msboot.service.bean.ShopSplitConfig;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 插入时填充企业、创建者、创建时间及门店的分片码, 更新时填充修改时间和修改者
 * 只填充实体具有的属性; 插入时保留调用方已设置的值; 无会话时不填充会话相关的属性
 */
public class ShopSplitEntityInitializer implements EntityInitializer {

    @Autowired
    ShopSplitConfigService shopSplitConfigService;

    protected EntityPropertyDefine entityPropertyDefine = new EntityPropertyDefine();

    @Override
    public void initInsert(Object entity) {
        EasyBeanWrapper wrapper = new EasyBeanWrapper(entity);
        SessionContext sessionContext = SessionContextHolder.get();
        if (sessionContext != null) {
            setIfNull(wrapper, entityPropertyDefine.getEntidProperties(), sessionContext.getEntId());
            setIfNull(wrapper, entityPropertyDefine.getCreatorProperties(), sessionContext.getUserName());
        }
        // The creation time does not depend on the session, so it is set even for anonymous
        // inserts.
        setIfNull(wrapper, entityPropertyDefine.getCreateTimeProperties(), new Date());

        Object shopid = wrapper.getPropertyValueIfExist("shopid");
        // The lookup runs only when there is a shopid and no split code yet. For example, shopid
        // s1 with a row (s1, A) gives splitcode A, while a shop with no row leaves splitcode null.
        if (shopid != null && wrapper.getPropertyValueIfExist("splitcode") == null) {
            ShopSplitConfig shopSplitConfig = shopSplitConfigService.getByShopId(shopid.toString());
            if (shopSplitConfig != null) {
                wrapper.setPropertyValueIfExist("splitcode", shopSplitConfig.getSplitcode());
            }
        }
    }

    @Override
    public void initUpdate(Object entity) {
        EasyBeanWrapper wrapper = new EasyBeanWrapper(entity);
        // One Date is shared by every update-time property so that they all hold the same instant.
        Date now = new Date();
        entityPropertyDefine.getUpdateTimeProperties().forEach(property -> wrapper.setPropertyValueIfExist(property, now));
        SessionContext sessionContext = SessionContextHolder.get();
        if (sessionContext != null) {
            entityPropertyDefine.getModifierProperties().forEach(property -> wrapper.setPropertyValueIfExist(property, sessionContext.getUserName()));
        }
    }

    /**
     * Goes through setPropertyValueIfNull, so a value the caller has already set survives, such as
     * creator "kept" in ListServiceTest.
     */
    private void setIfNull(EasyBeanWrapper wrapper, List<String> properties, Object value) {
        properties.forEach(property -> wrapper.setPropertyValueIfNull(property, value));
    }
}
