/*
 * Rejects a search whose related entries fall outside an allowed list. A search without refs
 * passes; otherwise each entry must be an exact, case-sensitive member of refs, and the first that
 * is not is reported through ExceptionUtils.raise.
 */
package com.calnotor.msboot.data.utils;

import com.calnotor.msboot.core.utils.ExceptionUtils;
import com.calnotor.msboot.data.query.bean.SearchInfo;
import com.calnotor.msboot.data.query.bean.SearchRef;

import java.util.List;

import org.springframework.util.CollectionUtils;

public class SearchUtils {

    /**
     * 检索的关联实体必须在允许的范围内
     */
    public static void checkSearchRef(SearchInfo searchInfo, List<String> refs) {
        if (CollectionUtils.isEmpty(searchInfo.getRefs())) {
            return;
        }
        for (SearchRef searchRef : searchInfo.getRefs()) {
            if (!refs.contains(searchRef.getEntry())) {
                ExceptionUtils.raise("不允许关联 " + searchRef.getEntry());
            }
        }
    }
}
