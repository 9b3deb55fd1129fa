package cn.velvinor.service.api;

/**
 * How a book is charged (ApiHelper.parseFeeType).
 */
public class FeeInfo {
    public int feeType;
}
