/*
 * Opens the profession picker over the shared ProfessionData lists, which stay empty until
 * ProfessionData.parse has run.
 */
package io.miao.ydchat.tools.profession;

import android.content.Context;

import io.miao.ydchat.tools.interfaces.Callback1;

public class ProfessionHelper {
    public static void showPicker(Context context, Callback1<Profession> callback) {
        new ProfessionPickDialog.Builder(context)
                .setData(ProfessionData.level1, ProfessionData.level2)
                .setCallback(callback)
                .show();
    }
}
