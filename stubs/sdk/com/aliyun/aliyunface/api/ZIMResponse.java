// Stand-in for Aliyun face verification (not served here): result of ZIMFacade.verify.
package com.aliyun.aliyunface.api;

public class ZIMResponse {
    /** 1000 means the face check passed; other values are failures. */
    public int code;
    /** Human-readable reason for the code. */
    public String reason;

    @Override
    public String toString() {
        return "ZIMResponse{code=" + code + ", reason=" + reason + "}";
    }
}
