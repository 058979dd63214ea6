// Stand-in for the Umeng one-tap login SDK (not served here): reports taps on the auth page.
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMAuthUIControlClickListener {
    /**
     * code: "700000" back/cancel, "700001" switch account, "700002" login button
     * ({"isChecked":bool}), "700003" privacy checkbox ({"isChecked":bool}), "700004" privacy link
     * ({"name":..,"url":..}).
     */
    void onClick(String code, Context context, String jsonString);
}
