/*
 * Checks for an app update and, when the server offers a newer build, asks RequestUtils to prompt
 * the user. checkUpdate parses the server's CheckUpdateBean and compares its numeric version with
 * the installed versionCode read by getAppVersionCode. getAppVersionName is a separate static
 * helper that reads the version name.
 */
package io.miao.ydchat.ui.home.components.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import io.miao.ydchat.QApplication;
import io.miao.ydchat.bean.CheckUpdateBean;
import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.ui.home.components.contract.HomeContract;
import io.miao.ydchat.widgets.utils.RequestUtils;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.JSONReqParams;
import org.torletor.core.tools.LogHelper;

public class MainPresenter extends BasePresenter<HomeContract.MainView> {

    public void checkUpdate() {
        JSONReqParams params = JSONReqParams.construct()
                .put("platform",1);

        addTask(RetrofitUtil.service().getAppVersionUpdateInfo(
                params.getEncryptedJSONString(),params.getMap()),
                respond -> {
                    StringRespond stringRespond = StringRespond.parse(respond, getView());
                    LogHelper.e(stringRespond.data.toString()+"--------------------");
                    if(stringRespond.isOK()) {
                        CheckUpdateBean bean =
                                new Gson().fromJson(stringRespond.data, CheckUpdateBean.class);
                        if (bean == null) {
                            return;
                        }

                        Integer serverVersion = 0;

                        // The local version is read from the application context, while the prompt
                        // later uses the view's context, so the view must still be attached when
                        // the response arrives.
                        String currentVersion = getAppVersionCode(QApplication.getContext());
                        if (bean.getIsShow() == 0) {//0不显示，1显示
                            return;
                        } else {
                            if(bean.getVersion() == null || bean.getVersion().isEmpty()){
                                return;
                            }else{
                                // Both versions must be plain integer strings for parseInt. For
                                // example, server "13" against local versionCode 12 goes on to the
                                // prompt, while server "12" or lower logs and returns.
                                serverVersion = Integer.parseInt(bean.getVersion());
                                Integer localVersion = Integer.parseInt(currentVersion);
                                if(serverVersion <=localVersion){
                                    LogHelper.e("当前版本为---"+currentVersion+"---服务器版本为"+serverVersion+"决定不更新");

                                    return;
                                }
                            }
                        }

                        boolean needForceUpdate = true;

                        // Any non-zero isForce counts as forced, not only 1. The flag is then
                        // passed with the URL and content to requestUpdateInfo.
                        if (bean.getIsForce() != 0) {   //0否，1是
                            needForceUpdate = true;
                        } else {
                            needForceUpdate = false;
                        }
                        RequestUtils.requestUpdateInfo(getView().getContext(), bean.getUrl(), bean.getContent(), needForceUpdate);
                    }
                });



    }

    /**
     * Returns the installed versionCode as a string, or "0" if the package lookup throws. A failed
     * lookup therefore makes any positive server version look newer.
     */
    public static String getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionCode + "";
    }

    /**
     * Returns versionName, or null if the package lookup throws, so callers must handle null.
     */
    public static String getAppVersionName(Context context) {
        String versionName = null;

        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }

        return versionName;
    }


}
