/*
 * Shared RxJava error consumer that prints the stack trace, then toasts a message chosen by the
 * exception type.
 */
package io.miao.ydchat.network;

import io.reactivex.functions.Consumer;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.torletor.core.tools.ToastHelper;

public class NetExceptionHandler implements Consumer<Throwable> {
    /**
     * A single stateless instance is shared by every caller through get().
     */
    private static final NetExceptionHandler instance = new NetExceptionHandler();

    public static NetExceptionHandler get() {
        return instance;
    }

    @Override
    public void accept(Throwable throwable) {
        throwable.printStackTrace();
        if (throwable instanceof SocketTimeoutException) {
            ToastHelper.show("网络超时");
        } else if (throwable instanceof ConnectException) {
            ToastHelper.show("网络连接失败");
        } else if (throwable instanceof UnknownHostException) {
            ToastHelper.show("无法连接到主机");
        } else {
            // Unrecognised errors show only the exception's simple class name, such as
            // IOException.
            ToastHelper.show(throwable.getClass().getSimpleName());
        }
    }

}
