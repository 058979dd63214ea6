/* Stand-in for the Rong Cloud IM SDK (not served here): renders file messages. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.view.View;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.FileMessage;

/**
 * File name and size in a bubble; a tap opens the file.
 */
@ProviderTag(messageContent = FileMessage.class, showReadState = true)
public class FileMessageItemProvider extends Bubbles<FileMessage> {
    public FileMessageItemProvider() {
        super(android.R.drawable.ic_menu_save, 8, null);
    }

    @Override
    CharSequence text(Context context, FileMessage content) {
        String name = content.getName() == null ? "文件" : content.getName();
        return content.getSize() > 0 ? name + "\n" + Formatter.formatShortFileSize(context, content.getSize()) : name;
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
