package io.miao.ydchat.tools;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import io.miao.ydchat.bean.constants.ArgumentsKt;
import io.miao.ydchat.ui.home.SplashActivity;

public final class ActivityHelper {

    private ActivityHelper() {
    }

    /**
     * Finishes the activity behind the context; does nothing for other contexts.
     */
    public static void close(Context context) {
        Activity activity = findActivity(context);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * A screen opened straight from a notification is the only one in its task, so leaving it
     * would leave the app. In that case the app is started again from the splash screen (which
     * reloads the config) and this screen closes.
     *
     * @return true when the app was restarted and the caller must not go back itself
     */
    public static boolean rebootIfItIsRoot(Activity activity) {
        if (activity == null || !activity.isTaskRoot()) return false;
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.putExtra(ArgumentsKt.ARG_NEED_REBOOT, true);
        activity.startActivity(intent);
        activity.finish();
        return true;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
