package com.veldalin.retail.impl;

/**
 * 参数:
 * startDate:开始日期
 * endDate:结束日期
 */
public interface IAdvancedCallBack {
    /**
     * OfficeCostActivity passes filter on and ignores the docType and status arguments.
     */
    void onSuccess(String filter,String docType, String status, String startDate, String endDate);
}
