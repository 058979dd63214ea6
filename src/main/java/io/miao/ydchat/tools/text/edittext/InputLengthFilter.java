/*
 * Trims an EditText's text to a maximum length and shows a toast each time it trims. attach is the
 * only entry point, and the private constructor registers the watcher on the EditText, so the
 * instance lives on as that EditText's listener.
 */
package io.miao.ydchat.tools.text.edittext;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import org.torletor.core.tools.ToastHelper;

/**
 * 限制输入最大长度
 */
public final class InputLengthFilter implements TextWatcher {
    private final int maxLength;
    private final String tips;

    private InputLengthFilter(EditText editText, int maxLength, String tips) {
        editText.addTextChangedListener(this);
        this.maxLength = maxLength;
        this.tips = tips;
    }

    public static void attach(EditText editText, int maxLength, String tips) {
        new InputLengthFilter(editText, maxLength, tips);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            // Cuts from the end, not from where the user typed: with maxLength 10 and 13
            // characters, deleteLength is 3 and indices 10 to 13 are removed. The delete re-enters
            // afterTextChanged, which then finds the length equal to maxLength and stops.
            int deleteLength = s.length() - maxLength;
            s.delete(s.length() - deleteLength, s.length());
            ToastHelper.show(getTips());
        }
    }

    private String getTips() {
        // A null tips falls back to a message built from maxLength.
        return tips != null ? tips : String.format("只可输入%s字", maxLength);
    }
}
