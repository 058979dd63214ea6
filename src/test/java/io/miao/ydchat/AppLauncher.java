/*
 * Walks up to six screens from SplashActivity. For each one it waits 1.5 s, records the activity
 * window, then records and answers any dialog that is showing. It then follows the next started
 * Intent and stops when none arrives within 10 s. show() lays out a view that has not yet been
 * laid out, prints its visible texts and writes a PNG. count gives the files a running prefix so
 * they sort in the order visited.
 */
package io.miao.ydchat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.miao.ydchat.ui.home.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric from its launcher activity against the stand-in server and
 * follows each screen that opens: prints its visible texts and saves a PNG of it under
 * target/screens. On the agreement dialog it taps the button named by -Dlauncher.agree
 * (default 同意). It is no test: the build leaves it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    /**
     * Relative to the working directory of the run.
     */
    private final File dir = new File("target/screens");
    private int count;

    @Test
    public void run() throws Exception {
        // With -Dlauncher.externalServer=true, StandIn.start() is skipped.
        if (!Boolean.getBoolean("launcher.externalServer")) StandIn.start();
        dir.mkdirs();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The cap of six ends the walk even if screens keep opening one another.
        for (int screens = 0; activity != null && screens < 6; screens++) {
            // The condition never holds, so this is a fixed 1.5 s pause for the screen to settle.
            StandIn.waitUntil(() -> false, 1500);
            show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
            Dialog dialog = StandIn.latestDialog();
            if (dialog != null && dialog.isShowing()) {
                View root = dialog.getWindow().getDecorView();
                show(activity.getClass().getSimpleName() + "-dialog", root);
                // If no view carries the agree text, the dialog is recorded but left open.
                View agree = StandIn.findByText(root, System.getProperty("launcher.agree", "同意"));
                if (agree != null) agree.performClick();
            }
            Intent next = StandIn.waitForStarted(activity, 10000);
            // A null Intent ends the loop through the activity != null check.
            activity = next == null ? null : StandIn.launch(next);
        }
        System.out.println("[launcher] done; screens in " + dir.getAbsolutePath());
    }

    private void show(String name, View root) throws Exception {
        // A width of 0 means the view was never laid out, so it is measured at exactly 1080 px
        // wide and at most 1920 px tall.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("[launcher] screen " + name + ": " + texts);
        // Math.max keeps both sizes at least 1, because Bitmap.createBitmap throws on a zero width
        // or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The third screen recorded from SplashActivity is written as 03-SplashActivity.png.
        File file = new File(dir, String.format("%02d-%s.png", ++count, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[launcher] saved " + file.getPath());
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view is skipped with its whole subtree, so texts inside it are never
        // listed.
        if (view.getVisibility() != View.VISIBLE) return;
        // EditText and Button are TextViews, so typed text and button labels are listed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
