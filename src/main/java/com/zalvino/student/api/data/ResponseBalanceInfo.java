package com.zalvino.student.api.data;

/**
 * 钱包实体
 */
public class ResponseBalanceInfo {
    /**
     * Amounts are float values, so exact decimal sums are not guaranteed.
     */
    public float active;//可用余额
    public float freeze;//冻结余额
    public float balance;//总资金
}
