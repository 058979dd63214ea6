// Stand-in for the Umeng one-tap login SDK (not served here): receives the JSON results of
// UMVerifyHelper.getLoginToken (see UMTokenRet for the fields).
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    /** "600001" when the auth page is shown, "600000" with the token after the login button. */
    void onTokenSuccess(String ret);

    /** Any failure, including "700000" (user cancelled) and "700001" (switch account). */
    void onTokenFailed(String ret);
}
