/*
 * Keeps the login session: the token and the user as JSON, stored in the private "user_sp"
 * preferences file and cached in memory. login stores the token and posts LoginEvent. logout
 * clears the token, the IM token, the stored user, the user location and the chat count, then
 * posts LogoutEvent, which UserPreference listens for. invalidateUser fetches the user from the
 * server on the io scheduler, handles the result on the main thread, replaces the cached user, and
 * posts BuyVipSuccessEvent when the user changes from non-VIP to VIP.
 */
package io.miao.ydchat.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.google.gson.Gson;

import io.miao.ydchat.QApplication;
import io.miao.ydchat.bean.user.LoggedInUser;
import io.miao.ydchat.events.BuyVipSuccessEvent;
import io.miao.ydchat.events.LoginEvent;
import io.miao.ydchat.events.LogoutEvent;
import io.miao.ydchat.manager.config.UserAreaManager;
import io.miao.ydchat.manager.im.QIMManager;
import io.miao.ydchat.network.NetExceptionHandler;
import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.interfaces.Callback1;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.torletor.core.account.AbstractUserManager;
import org.torletor.core.base.utils.Block;
import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.NoneParam;
import org.torletor.core.tools.LogHelper;
import org.torletor.core.tools.ToastHelper;

public final class UserManager extends AbstractUserManager {
    /**
     * The instance is built when the class loads, and its constructor opens "user_sp" through
     * QApplication.getAppContext().
     */
    private static final UserManager instance = new UserManager();

    private final SharedPreferences preferences;

    @Override
    protected AbstractUserManager getReference() {
        return this;
    }

    /**
     * Memory copy of the stored user; it is null until the first getUser or updateUser call, and
     * again after logout.
     */
    private LoggedInUser userCache;
    /**
     * Memory copy of the stored token; it is null before the first read and after logout.
     */
    private String tokenCache;
    /**
     * The last token saved. After logout it holds the token that was active just before.
     */
    private String tempToken;


    private UserManager() {
        this.preferences = QApplication.getAppContext().getSharedPreferences("user_sp", Context.MODE_PRIVATE);
    }

    @Override
    public void openLoginPage(Context context) {
    }

    /**
     * The token is saved before the event is posted, so subscribers such as UserPreference already
     * see isLogin() as true.
     */
    public synchronized void login(String token) {
        saveToken(token);
        triggerLoginEvent();
    }

    public void triggerLoginEvent() {
        EventBus.getDefault().post(new LoginEvent());
    }

    public void saveToken(String token) {
        preferences.edit().putString("token", token).apply();
        tempToken = token;
        tokenCache = token;
    }

    public String getToken() {
        // Lazy read. If nothing is stored, the cache stays null, so every call reads preferences
        // again until a token is saved.
        if (null != tokenCache) return tokenCache;

        tokenCache = preferences.getString("token", null);
        return tokenCache;
    }

    public String getTempToken() {
        return tempToken;
    }

    public void updateUser(LoggedInUser user) {
        if (user == null) {
            return;
        }
        userCache = user;
        // The JSON is stored so that getUser can rebuild the user after the process restarts.
        preferences.edit().putString("user_json", new Gson().toJson(user)).apply();
    }

    public LoggedInUser getUser() {
        if (null != userCache) {
            return userCache;
        }

        // With nothing stored, "{}" parses to an object with Gson's default field values rather
        // than null.
        String userJson = preferences.getString("user_json", "{}");
        userCache = new Gson().fromJson(userJson, LoggedInUser.class);
        return userCache;
    }

    @Override
    public boolean isLogin() {
        // Login state depends only on a non-empty token; the stored user is not checked.
        return !TextUtils.isEmpty(getToken());
    }

    public synchronized void logout() {
        // Returns early, so calling logout twice posts LogoutEvent only once.
        if (!isLogin()) return;

        // 先记录一些就要被清空的值
        tempToken = getToken();
        // Without clearing the cache, getToken would keep returning the old token even after the
        // stored key is removed below.
        tokenCache = null;

        QIMManager.instance.clearIMToken();

        preferences.edit()
                .remove("token")
                .remove("user_json")
                .apply();
        // Both the memory copy and the stored user_json are dropped, so getUser() after logout
        // returns an empty user.
        userCache = null;

        UserAreaManager.removeUserLocation();

        // Resets the chat count in the app-wide store, which otherwise outlives the session.
        AppPreference.get().putInt(AppPreference.Keys.CHAT_NUMBER, 0);

        // Posted last, after all state is cleared, so subscribers see the logged-out state.
        EventBus.getDefault().post(new LogoutEvent());
    }

    public static UserManager get() {
        return UserManager.instance;
    }

    /**
     * 加载当前用户数据
     */
    public void invalidateUser() {
        getUserFromServer(user -> {
            // Compares against the old cached user before updateUser replaces it, so the event
            // fires only on a change from non-VIP to VIP.
            if (!UserManager.get().getUser().isVip() && user.isVip()) {
                EventBus.getDefault().post(new BuyVipSuccessEvent());
            }
            UserManager.get().updateUser(user);

            LogHelper.e(String.format("用户%s数据已刷新", user.nickname));
        });
    }

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public void getUserFromServer(Callback1<LoggedInUser> callback) {
        Pair pair = NoneParam.getPair();
        // A one-element array lets the doFinally lambda reach the Disposable, which is only
        // assigned after subscribe returns.
        Disposable[] disposable = new Disposable[1];
        // doFinally removes the subscription from compositeDisposable whether the request
        // completes or fails.
        disposable[0] = RetrofitUtil.service()
                .getMyUserDetail((String) pair.first, (Map) pair.second)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> compositeDisposable.remove(disposable[0]))
                .subscribe(response -> {
                    StringRespond respond = StringRespond.parse(response, (Context) null);
                    // The callback runs only when the response parses as OK and the data gives a
                    // non-null user. Network errors go to NetExceptionHandler instead, and the
                    // callback is not called for them.
                    if (respond.isOK()) {
                        LoggedInUser user = new Gson().fromJson(respond.data, LoggedInUser.class);
                        if (user != null) {
                            callback.callback(user);
                        }
                    }
                }, e -> NetExceptionHandler.get().accept(e));
        compositeDisposable.add(disposable[0]);
    }

    public void doWithLogin(Context context, Block block) {
        // When a token exists, the block runs at once on the caller's thread.
        if (isLogin()) {
            block.perform();
        } else {
            openLoginPage(context);
        }
    }

    public void doWithVip(Context context, Block block) {
        // VIP status comes from the cached or stored user, not from the server, until
        // invalidateUser refreshes it.
        if (getUser().isVip()) {
            block.perform();
        } else {
            ToastHelper.show("need vip");
        }
    }

    public boolean isVipWithDialog(Context context) {
        if (!getUser().isVip()) {
            return false;
        }
        return true;
    }

    public boolean isVip() {
        return getUser().isVip();
    }

    /**
     * Returns false for null. Otherwise compares with the cached user's userId; after logout that
     * user is the empty default parsed from "{}".
     */
    public boolean isSelf(String userID) {
        if (userID == null) return false;
        return userID.equals(this.getUser().userId);
    }
}
