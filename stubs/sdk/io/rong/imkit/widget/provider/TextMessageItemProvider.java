/* Stand-in for the Rong Cloud IM SDK (not served here): renders text messages. */
package io.rong.imkit.widget.provider;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.TextMessage;

/**
 * A text bubble with clickable links; a long press copies the text.
 */
@ProviderTag(messageContent = TextMessage.class, showReadState = true)
public class TextMessageItemProvider extends Bubbles<TextMessage> {
    public TextMessageItemProvider() {
        super(0, 0, null);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView tv = (TextView) super.newView(context, group);
        tv.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        return tv;
    }

    @Override
    CharSequence text(Context context, TextMessage content) {
        return content.getContent() == null ? "" : content.getContent();
    }

    @Override
    public Spannable getContentSummary(TextMessage data) {
        if (data == null || data.getContent() == null) return new SpannableString("");
        if (data.isDestruct()) return new SpannableString("[阅后即焚]");
        return new SpannableString(data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
    }

    /**
     * A long press copies the text at once in this stub; in IMKit a long press opens a menu of
     * message actions, such as copy and delete.
     */
    @Override
    public void onItemLongClick(View view, int position, TextMessage content, UIMessage message) {
        ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || content.getContent() == null) return;
        clipboard.setPrimaryClip(ClipData.newPlainText("message", content.getContent()));
        Toast.makeText(view.getContext(), "已复制", Toast.LENGTH_SHORT).show();
    }
}
