/*
 * Subclasses AppCompatEditText without adding behaviour; each constructor passes its arguments
 * unchanged to the matching superclass constructor.
 */
package org.torletor.core.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * The EditText type used by the core layouts; behaves as an AppCompatEditText.
 */
public class SuperEditText extends AppCompatEditText {

    public SuperEditText(Context context) {
        super(context);
    }

    public SuperEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
