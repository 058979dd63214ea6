/*
 * Generic response envelope holding the server's code, status, message and payload; isOK and
 * showMessage both read only the code.
 */
package io.miao.ydchat.network;

import java.io.Serializable;

import org.torletor.core.tools.ToastHelper;

public class HttpRespond<T> implements Serializable {
    public T data;

    public int status;
    public int code;
    public String msg;


    public HttpRespond() {

    }

    public HttpRespond(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public boolean isOK(){
        // Success is judged solely by code 200; status is not consulted.
        return code == 200;
    }

    @Override
    public String toString() {
        return "HttpRespond{" +
                "result=" + code +
                ", message='" + msg + '\'' +
                ", data=" + data +
                ", status=" + status +
                '}';
    }


    /**
     * 通过code来判断该次请求是否可以打弹窗提示
     */
    private boolean canToast() {
        // Code 10600 suppresses the toast in showMessage; any other code shows msg.
        return code != 10600;
    }

    public void showMessage() {
        if (!canToast()) return;
        ToastHelper.show(msg);
    }
}
