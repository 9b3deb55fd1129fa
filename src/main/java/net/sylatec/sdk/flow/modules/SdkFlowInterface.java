/*
 * Gives static calls for ordering and querying data top-ups. flowOrder and queryOrder validate
 * their arguments, wrap the business fields in an entity that JsonUtil turns into JSON, and send
 * it through ServerRequester.requestFlow with the caller's RSA private key. Each one turns the
 * response status and data into a FlowOrderResultType code or a server code, and reports failures
 * as codes rather than exceptions. Only queryOrder goes through sumbitWait, which guards the
 * static lastSumbitTime under the class lock; startFlowOrder opens FlowRechargeActivity instead.
 */
package net.sylatec.sdk.flow.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.security.interfaces.RSAPrivateKey;

import net.sylatec.android.util.JsonUtil;
import net.sylatec.crypto.RsaKey;
import net.sylatec.logging.LibLogger;
import net.sylatec.sdk.flow.entity.FlowBusinessDataEntity;
import net.sylatec.sdk.flow.entity.FlowOrderResult;
import net.sylatec.sdk.flow.entity.FlowQueryOrderEntity;
import net.sylatec.sdk.flow.entity.FlowServerQueryResult;
import net.sylatec.sdk.flow.entity.FlowServerResult;
import net.sylatec.sdk.flow.view.activity.FlowRechargeActivity;
import net.sylatec.sdk.http.ServerRequester;
import net.sylatec.sdk.http.entity.ResponseEnity;

/**
 * 流量业务SDK接口
 * 
 */
public class SdkFlowInterface {
    // 实体信息
    private static String sdkVersion;
    private static String TAG = SdkFlowInterface.class.getSimpleName();
    // 字段
    private static final String FOLW_UID = "folwUid";
    private static final String SDK_VERSION_TAG = "sdkVersion";

    private static String UID = "2014123112000012312345";
    
    /**
     * A response status equal to this means the response data should be parsed; both request
     * methods branch on it.
     */
    private static final int SERVER_SUCCESS = 100;
    
    /**
     * 两次提交之间的最小时间间隔
     */
    private static final long waitSpan = 10*1000;
    
    /**
     * 最后一次提交的时间<br/>
     * <b>两次提交之间至少间隔10秒</b>
     */
    static long lastSumbitTime = 0;

    
    /**
     * 请求流量订单，创建用户针对某手机进行的流量订单。
     * 
     * @param mobile
     *            {@link String} 电话号码，11位号码
     * @param setCode
     *            {@link String} 配置代码
     * @param areaCode
     *            {@link String} 省份代码
     * @param tag
     *            {@link String} 商户订单号或标记，不超过50个字符
     * @param dxyChannel
     *            {@link String} 渠道号
     * @param clientSystemUid
     *            {@link String} 客户端系统ID
     * @param mPrivateKey
     *            {@link RSAPrivateKey} 密钥
     * @return IFlowOrderResult 返回
     * @see {@link IFlowOrderResult IFlowOrderResult}的注释
     */
    public static IFlowOrderResult flowOrder(String mobile,
            String setCode, String areaCode, String tag,
            String dxyChannel, String clientSystemUid,
            RSAPrivateKey mPrivateKey) {
        int returnStatus = 0;
        FlowOrderResult result = new FlowOrderResult();
        // Set before any check so every early-return result still carries the caller's tag.
        result.setTag(tag);
        // A null key is reported first, as "1324", even when other arguments are also bad.
        if (mPrivateKey == null) {
            result.setResultCode(FlowOrderResultType.RSA_KEY_ERROR.toString());
            return result;
        }
        // Runs before the general empty-argument check, so an empty tag gives "0111" rather than
        // "1320"; a 51-character tag also gives "0111".
        if (TextUtils.isEmpty(tag) || tag.length() > 50) {
            result.setResultCode(FlowOrderResultType.TAG_ERROR.toString());
            return result;
        }
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(setCode)
                || TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(tag)
                || TextUtils.isEmpty(dxyChannel)
                || TextUtils.isEmpty(clientSystemUid)) {
            result.setResultCode(FlowOrderResultType.ARGS_ERROR.toString());
            return result;
        }

        // 手机号错误
        if (mobile.length() < 11) {
            result.setResultCode(FlowOrderResultType.PHONE_ERROR.toString());
            return result;
        }

        try {
            // Only phone, set code and area code go into the JSON; channel, tag and client id are
            // separate requestFlow arguments.
            FlowBusinessDataEntity businessDataEntity = new FlowBusinessDataEntity();
            businessDataEntity.setPhone(mobile);
            businessDataEntity.setSetCode(setCode);
            businessDataEntity.setAreaCode(areaCode);
            // 生成json
            String businessData = JsonUtil.getInstance().toJson(
                    businessDataEntity);

            // 调用接口
            ServerRequester requester = ServerRequester
                    .getInstance(null);
            // queryOrder puts different values in these same argument positions, so the order here
            // matters; the key is passed through RsaKey.importHexKey over its encoded bytes.
            ResponseEnity responseEnity = requester.requestFlow(
                    "Flow_Order_1211", businessData,
                    dxyChannel, tag, clientSystemUid,
                    RsaKey.importHexKey(mPrivateKey.getEncoded()));

            // A null response is logged and reported as "1335" with no order id.
            if (responseEnity == null) {
                LibLogger
                        .getInstance()
                        .E(TAG,
                                String.format("调用接口返回了空数据")); //$NON-NLS-1$
                result.setResultCode(FlowOrderResultType.CLIENT_SYSTEM_ERROR
                        .toString());
                return result;
            }

            // The server's tag replaces the caller's only when it is non-empty.
            if (!TextUtils.isEmpty(responseEnity.getTag())) {
                result.setTag(responseEnity.getTag());
            }

            returnStatus = responseEnity.getStatusCode();
            // For status 100 the server's own ResultCode, such as "0100", and its OrderId are
            // copied through unchanged; data that won't parse gives "1329".
            if (SERVER_SUCCESS == returnStatus) {
                FlowServerResult flowServerResult = JsonUtil.getInstance()
                        .getEntity(responseEnity.getData(),
                                FlowServerResult.class);
                if (flowServerResult == null) {
                    LibLogger
                            .getInstance()
                            .E(TAG,
                                    String.format(
                                            "服务返回100但返回数据无法解释【%s】", //$NON-NLS-1$
                                            "" + responseEnity.getData()));

                    result.setResultCode(FlowOrderResultType.C_DATAERROR
                            .toString());
                } else {

                    // 赋值返回
                    result.setOrderId(flowServerResult.getOrderId());
                    result.setResultCode(flowServerResult.getResultCode());

                }
            } else if (returnStatus > 100) {
                // A status above 100 is returned as its decimal text, e.g. 131 becomes "131"
                // (OPERTION_NO_PERMISSION); this path does no lookup.
                result.setResultCode(String.valueOf(returnStatus));
            } else {
                // 未指定错误
                if (11 == returnStatus) {
                    // Status 11 maps to "121" and status 12 maps to "1334".
                    result.setResultCode(FlowOrderResultType.SERVER_TIMESTAMP_ERROR
                            .toString());
                    
                } else if(12 == returnStatus) {
                    result.setResultCode(FlowOrderResultType.NETWORK_NOT_AVAILABLE.toString());
                } else {
                    // 服务返回到客户端的错误
                    returnStatus += 1320;
                    // Other statuses are shifted into the 13xx band. For example, 2 becomes "1322"
                    // and 0 becomes "1320"; both are defined, so they are kept. 6 becomes "1326"
                    // and -1 becomes "1319"; neither is defined, so the code falls back to "101".
                    String responseCode = String.valueOf(returnStatus);
                    result.setResultCode(responseCode);
                    if (FlowOrderResultType.getEnumItem(responseCode) != null) {
                        // 有定义的，设置结果
                        result.setResultCode(responseCode);
                    } else {
                        // 没定义的，都是内部错误
                        result.setResultCode(FlowOrderResultType.SERVER_INNER_ERROR
                                .toString());
                    }
                }
            }
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
            // Any exception from serializing, key handling, the request or parsing becomes "1335"
            // after its stack trace is printed.
            result.setResultCode(FlowOrderResultType.CLIENT_SYSTEM_ERROR
                    .toString());
        }
        return result;
    }

    /**
     * 查询流量订单的赠送状态<br />
     * 该接口在创建流量订单之后调用，可以通过该接口查询流量订单的赠送状态
     * 
     * @param orderId
     *            {@link String} 订单号
     * @param clientSystemUid
     *            {@link String} 客户端系统ID
     * @param userId
     *            {@link String} 用户ID
     * @param privateKey
     *            {@link RSAPrivateKey} 密钥
     * @return {@link String} 查询结果代码
     */
    public static String queryOrder(String orderId, String clientSystemUid, String userId, RSAPrivateKey privateKey) {
        String returnResult;
        FlowOrderResult result = new FlowOrderResult();

        // Same check order as flowOrder: a null key gives "1324" and an empty argument gives
        // "1320". Neither case reaches sumbitWait.
        if (privateKey == null) {
            returnResult = FlowOrderResultType.RSA_KEY_ERROR.toString();
            return returnResult;
        }
        
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(clientSystemUid)
                || TextUtils.isEmpty(userId)) {
            result.setResultCode(FlowOrderResultType.ARGS_ERROR.toString());
            return result.getResultCode();
        }
        // 提交前等待
        sumbitWait();

        // A call reaches this point only after validation, so a rejected call neither waits nor
        // moves lastSumbitTime. The sumbitWait call just before may block this thread for up to 10
        // seconds.
        try {
            FlowQueryOrderEntity orderEntity = new FlowQueryOrderEntity();
            orderEntity.setOrderId(orderId);
            // 生成业务子格式
            String businessData = JsonUtil.getInstance().toJson(orderEntity);
            // 调用接口
            ServerRequester requester = ServerRequester
                    .getInstance(null);

            // Here the channel position carries clientSystemUid, the tag position carries the
            // current time in milliseconds as text, and the client-id position carries userId.
            ResponseEnity responseEnity = requester.requestFlow(
                    "Query_Order_1211", businessData,
                    clientSystemUid, String.valueOf(System.currentTimeMillis()), userId, RsaKey.importHexKey(privateKey.getEncoded()));

            if (responseEnity == null) {
                LibLogger
                        .getInstance()
                        .E(TAG,
                                String.format("调用接口返回了空数据")); //$NON-NLS-1$
                result.setResultCode(FlowOrderResultType.CLIENT_SYSTEM_ERROR
                        .toString());
                return result.getResultCode();
            }

            int returnStatus = responseEnity.getStatusCode();
            // The status handling matches flowOrder's, but on success only FlowServerQueryResult's
            // ResultCode is kept.
            if (SERVER_SUCCESS == returnStatus) {

                FlowServerQueryResult queryOrderResult = JsonUtil.getInstance()
                        .getEntity(responseEnity.getData(),
                                FlowServerQueryResult.class);
                if (queryOrderResult == null) {
                    LibLogger
                            .getInstance()
                            .E(TAG,
                                    String.format(
                                            "服务返回100但返回数据无法解释【%s】", //$NON-NLS-1$
                                            "" + responseEnity.getData()));

                    result.setResultCode(FlowOrderResultType.C_DATAERROR
                            .toString());
                } else {

                    // 赋值返回
                    result.setResultCode(queryOrderResult.getResultCode());

                }
            } else if (returnStatus > 100) {
                result.setResultCode(String.valueOf(returnStatus));
            } else {
                // 未指定错误
                if (11 == returnStatus) {
                    result.setResultCode(FlowOrderResultType.SERVER_TIMESTAMP_ERROR
                            .toString());
                } else if(12 == returnStatus) {
                    result.setResultCode(FlowOrderResultType.NETWORK_NOT_AVAILABLE.toString());
                } else {
                    // 服务返回到客户端的错误
                    returnStatus += 1320;
                    // For example, status 9 gives "1329", which is defined and kept, while 13
                    // gives "1333", which is undefined, so "101" is returned.
                    String responseCode = String.valueOf(returnStatus);

                    if (FlowOrderResultType.getEnumItem(responseCode) != null) {
                        // 有定义的，设置结果
                        result.setResultCode(responseCode);
                    } else {
                        // 没定义的，都是内部错误
                        result.setResultCode(FlowOrderResultType.SERVER_INNER_ERROR
                                .toString());
                    }
                }
            }
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
            result.setResultCode(FlowOrderResultType.CLIENT_SYSTEM_ERROR
                    .toString());
        }
        // Only the code string leaves this method; the FlowOrderResult is just a holder, and its
        // tag and order id stay null.
        return result.getResultCode();
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when starting from a non-Activity context, so this
     * intent sets it in that case.
     */
    public static void startFlowOrder(Context context) {
        Intent intent = new Intent(context, FlowRechargeActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // No extras are put on the intent, so FlowRechargeActivity gets no phone, tag or key from
        // this call.
        context.startActivity(intent);
    }
    
    // 保证两次提交之间至少间隔 waitSpan 毫秒
    private static synchronized void sumbitWait(){
        // The first call only records the time and returns without waiting. This check runs
        // under the class lock.
        if (lastSumbitTime == 0) {
            // Zero means no query has been submitted since the class was loaded.
            lastSumbitTime = System.currentTimeMillis();
            return;
        } else {
            // The method holds the class lock, so only one caller waits at a time and each
            // submit waits a full 10 seconds after the previous one.
            while (System.currentTimeMillis() - lastSumbitTime < waitSpan) {
                // Polls every 200 ms until 10 seconds have passed since the last submit. If the
                // last submit was at time T and this call comes at T+3s, it sleeps about 35 times
                // and goes on near T+10s; a call more than 10 seconds later skips the loop.
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    // The interrupt is printed and otherwise ignored, so interrupting the thread
                    // can't shorten the wait, and the thread's interrupt status ends up cleared.
                    if (e != null) {
                        e.printStackTrace();
                    }
                }
            }
            // The time is taken after the wait, so spacing is measured between submits, not
            // between request ends. The lock is held while sleeping, so three simultaneous callers
            // pass at about 0, 10 and 20 seconds.
            lastSumbitTime = System.currentTimeMillis();

        }
    }
}
