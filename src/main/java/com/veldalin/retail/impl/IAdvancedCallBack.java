package com.veldalin.retail.impl;

/**
 * 参数:
 * startDate:开始日期
 * endDate:结束日期
 */
public interface IAdvancedCallBack {
    /**
     * OfficeCostActivity passes field on as its filter and ignores the filter and keyword
     * arguments.
     */
    void onSuccess(String field,String filter, String keyword, String startDate, String endDate);
}
