package io.miao.ydchat.tools.payment.bean;

/**
 * Order data from the server that WeChat Pay needs to open the payment (PayReq fields).
 */
public class WeChatPayParam {

    /**
     * Prepay id of the WeChat order.
     */
    public String prepay_id;
    /**
     * Seconds since 1970, as text.
     */
    public String timestamp;
    /**
     * Random nonce used in the signature.
     */
    public String randomStr;
    /**
     * Server-side signature of the request.
     */
    public String sign;
}
