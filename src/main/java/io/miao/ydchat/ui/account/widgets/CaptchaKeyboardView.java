/*
 * The constructor turns each row of KEYS into a horizontal LinearLayout of equal-width keys built
 * by createKey. Each key's click handler decides what it does by comparing the key's text with
 * KEY_BACKSPACE, and it reads the two callback fields only when the key is pressed. This means the
 * callbacks can be set at any time after inflation. Until a callback is set, presses of that kind
 * are dropped. showKeyboard is the only path back to visible, and it animates the slide-up.
 */
package io.miao.ydchat.ui.account.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.miao.ydchat.ui.account.utils.BackspaceCallback;
import io.miao.ydchat.ui.account.utils.UserInputCallback;

/**
 * Digit keypad of the captcha screen (fragment_verify_captcha, id keyboard), built in code:
 * rows 1-2-3, 4-5-6, 7-8-9 and an empty cell, 0, delete. A digit key reports its text to the
 * {@link UserInputCallback}; the delete key calls the {@link BackspaceCallback}.
 */
public class CaptchaKeyboardView extends LinearLayout {

    /**
     * Every row holds three entries, so the weight-1 cells line up as columns.
     */
    private static final String[][] KEYS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {"", "0", "删除"},
    };
    /**
     * Must match the label in KEYS exactly, because both the text size and the click handler pick
     * the delete key by equal text.
     */
    private static final String KEY_BACKSPACE = "删除";

    /**
     * Null until set; a digit press is then ignored.
     */
    private UserInputCallback userInputCallback;
    private BackspaceCallback backspaceCallback;

    public CaptchaKeyboardView(@NonNull Context context) {
        this(context, null);
    }

    public CaptchaKeyboardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptchaKeyboardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#FFE0E0E0"));
        // Each key gets this 1 dp margin on all sides, so the grey background shows as 2 dp lines
        // between keys. The vertical padding adds one more dp at the top and bottom edges.
        int gap = dp(1);
        setPadding(0, gap, 0, gap);
        for (String[] row : KEYS) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            for (String key : row) {
                // Width 0 with weight 1 splits the row evenly, so each of the three keys gets a
                // third of it.
                LayoutParams params = new LayoutParams(0, dp(52), 1f);
                params.setMargins(gap, gap, gap, gap);
                line.addView(createKey(context, key), params);
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private View createKey(Context context, String key) {
        TextView keyView = new TextView(context);
        keyView.setGravity(Gravity.CENTER);
        keyView.setText(key);
        keyView.setTextColor(Color.parseColor("#FF333333"));
        keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, KEY_BACKSPACE.equals(key) ? 16 : 22);
        // The blank key gets no background and no listener, so the keypad's grey shows through and
        // taps on it do nothing.
        if (key.isEmpty()) {
            // The blank cell only keeps the grid even.
            keyView.setEnabled(false);
            return keyView;
        }
        // White key, grey while pressed.
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#FFCCCCCC")));
        background.addState(new int[]{}, new ColorDrawable(Color.WHITE));
        keyView.setBackground(background);
        // The key's text is captured here; the callback fields are read on each press, not when
        // the key is built.
        keyView.setOnClickListener(v -> {
            if (KEY_BACKSPACE.equals(key)) {
                if (backspaceCallback != null) backspaceCallback.onBackspace();
            } else if (userInputCallback != null) {
                userInputCallback.onUserInput(key);
            }
        });
        return keyView;
    }

    /**
     * Shows the keypad again; it slides up from the bottom when it was hidden.
     */
    public void showKeyboard() {
        // Returning early keeps an already shown keypad from jumping down and sliding up again.
        if (getVisibility() == VISIBLE) return;
        setVisibility(VISIBLE);
        // Starts one full height below its resting place. Before the first layout the height is 0,
        // so 220 dp is used instead; the real height is about 4 × (52 + 2) + 2 = 218 dp.
        setTranslationY(getHeight() > 0 ? getHeight() : dp(220));
        animate().translationY(0).setDuration(200).start();
    }

    public void setUserInputCallback(UserInputCallback callback) {
        this.userInputCallback = callback;
    }

    public void setBackspaceCallback(BackspaceCallback callback) {
        this.backspaceCallback = callback;
    }

    /**
     * Rounded to whole pixels; at density 3, 52 dp gives 156 px.
     */
    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
