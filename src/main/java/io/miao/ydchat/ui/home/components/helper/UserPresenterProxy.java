/*
 * Fetches the signed-in user's details outside any screen. inject wraps a Context in a
 * BaseViewImpl and attaches it. getMineUserInfo then requests the profile, stores the parsed
 * LoggedInUser in UserManager and hands it to the callback.
 */
package io.miao.ydchat.ui.home.components.helper;

import android.content.Context;

import androidx.core.util.Pair;

import com.google.gson.Gson;

import io.miao.ydchat.bean.user.LoggedInUser;
import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.network.StringRespond;

import java.util.Map;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.NoneParam;

/**
 * 直接获取用户信息并保存的presenter
 */
public final class UserPresenterProxy extends BasePresenter<BaseViewImpl> {
    private UserPresenterProxy(BaseViewImpl viewImpl){
        this.viewImpl = viewImpl;
        attach(viewImpl);
    }

    private BaseViewImpl viewImpl;

    public static UserPresenterProxy inject(Context context){
        return new UserPresenterProxy(BaseViewImpl.create(context));
    }

    public interface Callback<T>{
        void result(T t);
    }

    public interface Callback2<T> extends Callback<T>{
        void prepare();

        void error();
    }

    public void getMineUserInfo(Callback<LoggedInUser> callback){
        Pair<String,Map<String,String>> params = NoneParam.getPair();
        addTask(RetrofitUtil.service().getMyUserDetail(params.first,params.second),respond->{
            // Parsed with a null Context rather than the view. On a non-OK status only showMessage
            // runs and the callback is not called, so callers get no result on failure.
            StringRespond stringRespond = StringRespond.parse(respond,(Context) null);
            if(stringRespond.isOK()){
                LoggedInUser user = new Gson().fromJson(stringRespond.data,LoggedInUser.class);
                UserManager.get().updateUser(user);
                callback.result(user);
            }else{
                stringRespond.showMessage();
            }
        });
    }

}
