/* Stand-in for the Rong Cloud IM SDK (not served here): renders file messages. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.FileMessage;

/**
 * File name and size in a bubble; a tap opens the file.
 */
@ProviderTag(messageContent = FileMessage.class, showReadState = true)
public class FileMessageItemProvider extends IContainerItemProvider.MessageProvider<FileMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView tv = Bubbles.textBubble(context);
        tv.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_save, 0, 0, 0);
        tv.setCompoundDrawablePadding(Bubbles.dp(context, 8));
        return tv;
    }

    @Override
    public void bindView(View view, int position, FileMessage content, UIMessage message) {
        TextView tv = (TextView) view;
        String name = content.getName() == null ? "文件" : content.getName();
        tv.setText(content.getSize() > 0
                ? name + "\n" + Formatter.formatShortFileSize(view.getContext(), content.getSize())
                : name);
        tv.setBackground(Bubbles.background(view.getContext(), Bubbles.isSent(message)));
    }

    @Override
    public Spannable getContentSummary(FileMessage data) {
        return new SpannableString("[文件] " + (data == null || data.getName() == null ? "" : data.getName()));
    }

    @Override
    public void onItemClick(View view, int position, FileMessage content, UIMessage message) {
        Bubbles.open(view.getContext(), content.getDisplayUri(), content.getType());
    }
}
