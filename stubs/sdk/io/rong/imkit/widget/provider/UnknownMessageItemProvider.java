/* Stand-in for the Rong Cloud IM SDK (not served here): renders message types this client does not know. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.UnknownMessage;

/**
 * A centred grey notice.
 */
@ProviderTag(messageContent = UnknownMessage.class, showPortrait = false, centerInHorizontal = true,
        showSummaryWithName = false)
public class UnknownMessageItemProvider extends IContainerItemProvider.MessageProvider<UnknownMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView tv = new TextView(context);
        int p = Bubbles.dp(context, 6);
        tv.setPadding(p * 2, p, p * 2, p);
        tv.setTextSize(12);
        tv.setTextColor(0xFF999999);
        return tv;
    }

    /**
     * The notice is fixed Chinese text here, while IMKit reads it from a string resource so that
     * it follows the app's language.
     */
    @Override
    public void bindView(View view, int position, UnknownMessage content, UIMessage message) {
        ((TextView) view).setText("当前版本暂不支持查看此消息");
    }

    @Override
    public Spannable getContentSummary(UnknownMessage data) {
        return new SpannableString("[当前版本暂不支持查看此消息]");
    }

    @Override
    public void onItemClick(View view, int position, UnknownMessage content, UIMessage message) {
    }
}
