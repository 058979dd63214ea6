package io.miao.ydchat;

import android.content.Context;

import com.alibaba.security.realidentity.RPVerify;
import com.umeng.commonsdk.UMConfigure;

import io.miao.ydchat.kotlin.support.FunctionsKt;
import io.miao.ydchat.manager.AppPreference;
import io.miao.ydchat.manager.ApplicationInitializer;
import io.miao.ydchat.manager.config.ServerConfigManager;
import io.miao.ydchat.manager.im.QIMManager;
import io.miao.ydchat.manager.notification.QNotificationManager;
import io.miao.ydchat.network.HeaderInterceptor;
import io.miao.ydchat.tools.QiNiuStorageHelper;
import io.rong.imkit.RongIM;

import update.UpdateAppUtils;

import org.torletor.core.AppConfig;
import org.torletor.core.base.WaveApplication;
import org.torletor.core.network.RetrofitUtil;

/**
 * The application: holds the context the managers read and does the start-up work.
 */
public class QApplication extends WaveApplication {

    public static Context mContext;

    /**
     * Set by LoggedInUser.validateAccount for an approved woman; the Me tab reads it.
     */
    public static boolean ISSHOWWECHAT;

    public static Context getContext() {
        return mContext;
    }

    public static Context getAppContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: the managers' static initialisers read it.
        mContext = getApplicationContext();
        RetrofitUtil.addInterceptor(new HeaderInterceptor());
        QNotificationManager.init();
        UpdateAppUtils.init(this);
        // Screens the system restores skip the splash: they see the last saved config.
        ServerConfigManager.restoreSavedConfig();
        // Once the agreement was accepted, the SDKs start at launch as AgreementTools starts them
        // on consent.
        if (!AppPreference.get().getSignWithVersion("show_agreement")) {
            RongIM.init(this, AppConfig.RONG_CLOUD_APP_KEY);
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", FunctionsKt.getAppChannelName(),
                    UMConfigure.DEVICE_TYPE_PHONE, "");
            RPVerify.init(this);
            QiNiuStorageHelper.init();
        }
        QIMManager.getInstance().init(this);
        ApplicationInitializer.initialize();
    }
}
