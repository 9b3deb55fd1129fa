/*
 * Lists the result codes the flow SDK hands back as strings, in three bands: 1xx for errors on the
 * server side, 01xx for order outcomes and 13xx for errors found in the SDK itself. Each constant
 * keeps its code and toString returns it. getEnumItem maps a code string back to its constant,
 * which lets SdkFlowInterface test whether a computed code is defined.
 */
package net.sylatec.sdk.flow.modules;

/**
 * 流量返回值类型<br/>
 * 1.<b>应用服务系统内错误：<br/>
 * 100段</b>，接口层定义的错误<br/>
 */
public enum FlowOrderResultType {
    /**
     * 服务器内部错误，不能处理错误
     */
    SERVER_INNER_ERROR("101"),
    /**
     * 服务器忙，无法处理请求
     */
    SERVER_BUSY("102"),
    /**
     * RSA 解密错误
     */
    SERVER_RSA_DECODE_ERROR("112"),
    /**
     * AES 加密错误
     */
    SERVER_AES_ENCODE_ERROR("113"),
    /**
     * 时间戳错误
     */
    SERVER_TIMESTAMP_ERROR("121"),
    /**
     * 参数错误
     */
    SERVER_ARGS_ERROR("123"),
    /**
     * 操作未授权
     */
    OPERTION_NO_PERMISSION("131"),

    /**
     * <b>应用服务返回的结果</b><br/>
     * 订单创建成功
     */
    ORDER_SUCCESS("0100"),

    /**
     * 号段错误
     */
    PHONE_ERROR("0101"),
    /**
     * 流量服务暂不支持该地址类型流量。请选择其他流量地址类型
     */
    SETCODE_ERROR("0102"),
    /**
     * 省份代码错误（非号段对应省份）
     */
    AREACODE_ERROR("0103"),
    /**
     * 该地区暂时不能充值该流量送彩金流量
     */
    AREA_NOTOPEN("0104"),
    /**
     * 余额不足
     */
    INSUFFICIENT_BALANCE("0105"),
    /**
     * 号段与省份代码不匹配
     */
    SETCODE_AREA_NO_MATCHING("0106"),
    /**
     * 流量已售罄
     */
    SET_OUT("0107"),
    /**
     * 商品停用（下架）
     */
    SET_DISABLED("0108"),
    /**
     * 超出访问频率
     */
    ACCESS_TOO_MANY("0109"),
    /**
     * 提交服务器，订单创建失败
     */
    ORDER_CREATE_FAIL("0110"),
    /**
     * 标签错误：不能为空，且不超过50个字符
     */
    TAG_ERROR("0111"),

    /**
     * <b>1.2 接口层，即调用SDK发生的错误:1320段</b><br/>
     * 参数错误
     */
    ARGS_ERROR("1320"),

    /**
     * 客户端参数不足
     */
    C_PARAMS_ERROR("1321"),
    /**
     * 远程返回参数错误
     */
    RC_PARAMS_ERROR("1322"),
    /**
     * 客户端 AES加密错误
     */
    AES_ENCRYPT_ERROR("1323"),
    /**
     * 客户端 RSA Key错误
     */
    RSA_KEY_ERROR("1324"),
    /**
     * 客户端 RSA加密错误
     */
    RSA_ENCRYPT_ERROR("1325"),

    /**
     * 接口服务错误
     */
    C_SERVICE_ERROR("1327"),
    /**
     * 服务器返回内容为空
     */
    C_DATAEMPTY("1328"),
    /**
     * 服务器返回内容无法解释
     */
    C_DATAERROR("1329"),
    /**
     * 服务器返回内容无法解密(AES)
     */
    C_AES_DECODE_DATAERROR("1330"),
    /**
     * 网络不可用，或链接无法寻址
     */
    NETWORK_NOT_AVAILABLE("1334"),
    /**
     * 客户端系统错误
     */
    CLIENT_SYSTEM_ERROR("1335");

    /**
     * The code text exactly as written in the constant list, so leading zeros are part of it, e.g.
     * "0100" for ORDER_SUCCESS.
     */
    private String nData;

    private FlowOrderResultType(String data) {
        nData = data;
    }

    /**
     * 获取输入值对应的枚举值，可以用来判断计算，输入值对应的真实含义
     * 
     * @param d
     *            待查询值
     * @return 枚举类型
     */
    public static FlowOrderResultType getEnumItem(String d) {
        if (!FlowOrderResultType.class.isEnum()) {
            return null;
        }
        FlowOrderResultType[] types = FlowOrderResultType.class
                .getEnumConstants();
        for (FlowOrderResultType type : types) {
            // Matches the exact code string returned by toString, not the constant name: "1322"
            // finds RC_PARAMS_ERROR, while "100" or "RC_PARAMS_ERROR" finds nothing. A null d
            // throws NullPointerException here.
            if (d.equals(type.toString())) {
                return type;
            }
        }
        // No code matched; callers treat this null as an undefined code.
        return null;
    }

    @Override
    public String toString() {
        return String.valueOf(nData);
    }

}
