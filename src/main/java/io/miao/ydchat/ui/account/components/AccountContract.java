package io.miao.ydchat.ui.account.components;

import org.torletor.core.base.mvp.BaseView;

/**
 * Marker view interfaces, one per registration step. They add nothing to BaseView, but each
 * presenter is typed to the view of its own screen.
 */
public class AccountContract {
    //  注册  运营商登录
    public interface TelecomLoginView extends BaseView {
    }

    //  注册  输入手机号
    public interface TypeInPhoneView extends BaseView {
    }

    //  注册  验证验证码
    public interface VerifyCaptchaView extends BaseView {
    }

    //  注册  实人认证
    public interface VerifyUserView extends BaseView {
    }

    //  注册  补充完整个人信息
    public interface CompleteBasicInfoView extends BaseView {
    }

    //  注册  选择性别
    public interface SelectGenderView extends BaseView {
    }

    //  注册  上传至相册
    public interface UploadToAlbumView extends BaseView {
    }

    //  注册  联系方式
    public interface SetContactInfoView extends BaseView {
    }

    //  注册  审核状态
    public interface ApprovalStatusView extends BaseView {
    }
}
