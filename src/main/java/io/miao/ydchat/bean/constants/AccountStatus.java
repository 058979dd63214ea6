/*
 * Integer account status codes, 0 to 4, which LoggedInUser.validateAccount switches on to decide
 * whether the user may continue.
 */
package io.miao.ydchat.bean.constants;

public final class AccountStatus {
    /**
     * 账号被禁用或者注销
     */
    public static final int ACCOUNT_BANNED = 0;

    /**
     * 正常账号，可以正常使用这个应用
     */
    public static final int ACCOUNT_EFFECTIVE = 1;

    /**
     * 正在审核中
     */
    public static final int ACCOUNT_REVIEWING = 2;

    /**
     * 尚未提交审核
     */
    public static final int ACCOUNT_NOT_COMMIT_REVIEW = 3;

    /**
     * 审核未通过
     */
    public static final int ACCOUNT_REVIEW_NOT_PASSED = 4;

}
