/* Stand-in for the Rong Cloud IM SDK (not served here): renders location messages. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.LocationMessage;

import java.util.Locale;

/**
 * The place text in a bubble; a tap opens the point in a map app.
 */
@ProviderTag(messageContent = LocationMessage.class, showReadState = true)
public class LocationMessageItemProvider extends IContainerItemProvider.MessageProvider<LocationMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView tv = Bubbles.textBubble(context);
        tv.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_dialog_map, 0, 0, 0);
        tv.setCompoundDrawablePadding(Bubbles.dp(context, 6));
        return tv;
    }

    @Override
    public void bindView(View view, int position, LocationMessage content, UIMessage message) {
        TextView tv = (TextView) view;
        tv.setText(content.getPoi() == null ? "位置" : content.getPoi());
        tv.setBackground(Bubbles.background(view.getContext(), Bubbles.isSent(message)));
    }

    @Override
    public Spannable getContentSummary(LocationMessage data) {
        return new SpannableString("[位置]");
    }

    @Override
    public void onItemClick(View view, int position, LocationMessage content, UIMessage message) {
        String geo = String.format(Locale.US, "geo:%f,%f?q=%f,%f(%s)", content.getLat(), content.getLng(),
                content.getLat(), content.getLng(), content.getPoi() == null ? "" : Uri.encode(content.getPoi()));
        Bubbles.open(view.getContext(), Uri.parse(geo), null);
    }
}
