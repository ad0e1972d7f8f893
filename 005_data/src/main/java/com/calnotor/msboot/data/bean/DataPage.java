/*
 * One page of query results, with page number, page size, total record count and a derived page
 * count.
 */
package com.calnotor.msboot.data.bean;

import lombok.Data;

import java.util.List;

@Data
public class DataPage<T> {
    private int pageNo;  //当前页
    private int pageSize; //每页条数
    private int pageCount;  //总页数
    private int total; //总记录数
    private List<T> pageData; //页数据

    /**
     * A total no larger than pageSize, including zero, counts as one page; otherwise the ratio is
     * rounded up, e.g. total 25 and pageSize 10 give ceil(2.5) = 3.
     */
    public static DataPage build(int pageNo, int pageSize, int total, List pageData) {
        int pageCount = total <= pageSize ? 1 : (int) Math.ceil((double) total / pageSize);
        DataPage dataPage = new DataPage();
        dataPage.setPageNo(pageNo);
        dataPage.setPageSize(pageSize);
        dataPage.setTotal(total);
        dataPage.setPageCount(pageCount);
        dataPage.setPageData(pageData);
        return dataPage;
    }
}
