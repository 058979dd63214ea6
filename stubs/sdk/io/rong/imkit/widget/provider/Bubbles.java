/* Stand-in for the Rong Cloud IM SDK (not served here): shared look of the built-in message bubbles. */
package io.rong.imkit.widget.provider;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Bubble backgrounds (green for sent, white for received) and a helper to open media. As a base
 * class: a provider that shows its message as text in a bubble, with an optional icon and a fixed
 * summary.
 */
abstract class Bubbles<T extends MessageContent> extends IContainerItemProvider.MessageProvider<T> {
    private final int icon;
    private final int iconGapDp;
    private final String summary;

    Bubbles(int icon, int iconGapDp, String summary) {
        this.icon = icon;
        this.iconGapDp = iconGapDp;
        this.summary = summary;
    }

    /** The bubble's text. */
    abstract CharSequence text(Context context, T content);

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView tv = textBubble(context);
        if (icon != 0) {
            tv.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            tv.setCompoundDrawablePadding(dp(context, iconGapDp));
        }
        return tv;
    }

    @Override
    public void bindView(View view, int position, T content, UIMessage message) {
        TextView tv = (TextView) view;
        tv.setText(text(view.getContext(), content));
        tv.setBackground(background(view.getContext(), isSent(message)));
    }

    @Override
    public Spannable getContentSummary(T data) {
        return new SpannableString(summary);
    }

    static boolean isSent(UIMessage message) {
        return message != null && message.getMessageDirection() == Message.MessageDirection.SEND;
    }

    static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    static GradientDrawable background(Context context, boolean sent) {
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(dp(context, 8));
        d.setColor(sent ? 0xFF9EEA6A : 0xFFFFFFFF);
        return d;
    }

    static TextView textBubble(Context context) {
        TextView tv = new TextView(context);
        int p = dp(context, 10);
        tv.setPadding(p, p, p, p);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(0xFF222222);
        tv.setMaxWidth(dp(context, 240));
        return tv;
    }

    /** Opens a Uri in another app (viewer, player, map); tells the user when none can. */
    static void open(Context context, Uri uri, String mimeType) {
        if (uri == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (mimeType != null) intent.setDataAndType(uri, mimeType);
        else intent.setData(uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(context, "没有可以打开此内容的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
