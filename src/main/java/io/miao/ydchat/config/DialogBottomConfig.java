/*
 * Turns the one-tap login authorization page into a centered dialog and sends what the user does
 * on it out as EventBus events. configAuthPage first clears earlier custom layouts and picks an
 * orientation. It then sizes the dialog from the screen height, adds a close bar, registers a
 * click listener and applies the full style through mAuthHelper. The close bar and the click
 * listener both post ChooseEvent, and the listener also posts ChangeEvent. Per the interface,
 * configAuthPage runs before the page is raised, because every step only registers settings that
 * the helper uses when the page is shown.
 */
package io.miao.ydchat.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;

import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.view.UMAbstractPnsViewDelegate;
import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import io.miao.ydchat.R;
import io.miao.ydchat.events.ChangeEvent;
import io.miao.ydchat.events.ChooseEvent;
import io.miao.ydchat.tools.ScreenUtil;

import org.greenrobot.eventbus.EventBus;
import org.torletor.core.tools.LogHelper;

public class DialogBottomConfig extends BaseUIConfig {

    /**
     * Callback type taken by onClickChange. It is nested and package-private, so only code in this
     * package can implement it.
     */
    interface OnCallBack {
        void OnClickEvent();
    }

    public DialogBottomConfig(Activity activity, UMVerifyHelper umVerifyHelper) {
        super(activity, umVerifyHelper);
    }

    /**
     * The two remove calls come first so that a repeated call does not keep layouts registered by
     * an earlier run. The later add call then leaves exactly one close bar in place.
     */
    @Override
    public void configAuthPage() {

            //移除授权页的xml布局
            mAuthHelper.removeAuthRegisterXmlConfig();
            //移除授权页的自定义view布局
            mAuthHelper.removeAuthRegisterViewConfig();

            int screenOrientation;

            // Only API 26 gets SCREEN_ORIENTATION_BEHIND and every other level gets sensor
            // portrait. The same value is passed to setScreenOrientation at the end, so the two
            // always match.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
            } else {
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            }
        // Runs before mScreenHeightDp is read below. The dialog is 45% of that height, and
        // marginOffset is that height minus 10 divided by 10, with integer truncation. For 800 dp,
        // dialogHeight is 360 and marginOffset is (360-10)/10 = 35. That puts the switch text at
        // 6*35-5 = 205 and the login button at 4*35 = 140.
        updateScreenSize(screenOrientation);
        //授权页弹窗高度为屏幕高度的45%
        int dialogHeight = (int) (mScreenHeightDp * 0.45f);
        //用于计算控件位置的偏移量
        int marginOffset = (dialogHeight - 10) / 10;

            //添加自定义的控件到弹窗布局中
            mAuthHelper.addAuthRegisterXmlConfig(new UMAuthRegisterXmlConfig.Builder()
                    .setLayout(R.layout.custom_port_dialog_action_bar, new UMAbstractPnsViewDelegate() {
                        @Override
                        public void onViewCreated(View view) {
                            // The close button quits the login page first and then reports an
                            // unchecked choice by posting ChooseEvent(false).
                            findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mAuthHelper.quitLoginPage();
                                    EventBus.getDefault().post(new ChooseEvent(false));
                                }
                            });
                        }
                    }).build());

            //监听
            mAuthHelper.setUIClickListener(new UMAuthUIControlClickListener() {
                // Every UI click code from the SDK is logged, but only codes 700001 and 700002
                // turn into events. Every other code is dropped after logging.
                @Override
                public void onClick(String code, Context context, String jsonString) {
                    LogHelper.e("一键登录" + code);
                    if (code.equals("700001")){
                        EventBus.getDefault().post(new ChangeEvent());
                    }
                    if (code.equals("700002")){
                        // The choice is read as a substring. Any jsonString that contains the text
                        // false posts ChooseEvent(false), and anything else posts
                        // ChooseEvent(true).
                        if (jsonString.contains("false")){
                            EventBus.getDefault().post(new ChooseEvent(false));
                        }else {
                            EventBus.getDefault().post(new ChooseEvent(true));
                        }
                    }
                }
            });

            //自定义授权页面UI样式
            mAuthHelper.setAuthUIConfig(new UMAuthUIConfig.Builder()
                    .setPrivacyBefore("登录即同意")
                    .setAppPrivacyOne("《用户协议》", "https://www.chatapp.example/static/legal/agreement.html")
                    .setAppPrivacyTwo("《隐私政策》", "https://www.chatapp.example/static/legal/privacy.html")
                    .setPrivacyTextSize(14)
                    .setAppPrivacyColor(Color.GRAY, Color.parseColor("#FFFFFFFF"))
                    .setProtocolLayoutGravity(Gravity.CENTER_VERTICAL)
                    .setProtocolGravity(Gravity.CENTER)
                    .setProtocolLayoutGravity(Gravity.CENTER)

                    .setNavHidden(true)
                    .setPageBackgroundPath("login_dialog_bg")
                    .setSwitchAccHidden(false)
                    .setSwitchAccText("切换账号")
                    .setSwitchAccTextColor(Color.parseColor("#FFFFFFFF"))
                    .setSwitchOffsetY(6 * marginOffset - 5)
                    .setSloganHidden(true)
                    .setPrivacyState(false)
                    .setCheckboxHidden(false)
                    .setCheckedImgPath("choose_img")
                    .setUncheckedImgPath("green_circle")
                    .setWebNavColor(Color.parseColor("#FFFFFFFF"))
                    .setWebNavTextColor(Color.parseColor("#FF222222"))
                    .setNumFieldOffsetY(marginOffset + 10)
                    .setWebNavReturnImgPath("ic_collapsing_title_back")
                    .setNumberSize(27)
                    .setNumberColor(Color.parseColor("#FFFFFFFF"))
                    .setLogBtnOffsetY(4 * marginOffset)
                    .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)
                    .setLogBtnTextColor(Color.parseColor("#FF936904"))
                    .setLogBtnTextSize(18)
                    .setLogBtnBackgroundPath("dialog_login_bg")
                    .setNumFieldOffsetY(70)
                    .setAuthPageActIn("in_activity", "out_activity")
                    .setAuthPageActOut("in_activity", "out_activity")
                    .setVendorPrivacyPrefix("《")
                    .setVendorPrivacySuffix("》")
                    .setDialogHeight(dialogHeight)
                    .setDialogWidth(ScreenUtil.dialogWidth(mContext))
                    .setDialogBottom(false)
                    .setScreenOrientation(screenOrientation)
                    .create());

    }

    /**
     * The body is empty, so the callback passed in is never invoked by this class.
     */
    @Override
    public void onClickChange(OnCallBack callBack) {

    }
}
