/*
 * Clickable text span that opens either the user agreement page or the privacy policy page, chosen
 * by the type given at construction, and draws its text underlined in a constant color.
 */
package io.miao.ydchat.tools.text;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import io.miao.ydchat.manager.PageGuider;

/**
 * 协议span
 */
public class AgreementSpan extends ClickableSpan {
    /**
     * 隐私政策
     */
    public static final int PRIVACY_POLICY = 0x221;
    /**
     * 用户协议
     */
    public static final int USER_AGREEMENT = 0x102;

    /**
     * Compared against the two constants above; any other value makes a click do nothing, because
     * the switch in onClick has no default.
     */
    private final int type;

    public AgreementSpan(int type) {
        this.type = type;
    }

    @Override
    public void onClick(@NonNull View widget) {
        switch (type) {
            case USER_AGREEMENT:
                PageGuider.userAgreement(widget.getContext());
                break;
            case PRIVACY_POLICY:
                PageGuider.privacyPolicy(widget.getContext());
                break;
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint textPaint) {
        // Fully opaque ARGB color; it replaces the link color that ClickableSpan would otherwise
        // apply.
        textPaint.setColor(0xFFFF8800);
        textPaint.setUnderlineText(true);
    }
}
