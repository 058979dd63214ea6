/* Stand-in for the Rong Cloud IM SDK (not served here): renders location messages. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.LocationMessage;

import java.util.Locale;

/**
 * The place text in a bubble; a tap opens the point in a map app.
 */
@ProviderTag(messageContent = LocationMessage.class, showReadState = true)
public class LocationMessageItemProvider extends Bubbles<LocationMessage> {
    public LocationMessageItemProvider() {
        super(android.R.drawable.ic_dialog_map, 6, "[位置]");
    }

    @Override
    CharSequence text(Context context, LocationMessage content) {
        return content.getPoi() == null ? "位置" : content.getPoi();
    }

    @Override
    public void onItemClick(View view, int position, LocationMessage content, UIMessage message) {
        String geo = String.format(Locale.US, "geo:%f,%f?q=%f,%f(%s)", content.getLat(), content.getLng(),
                content.getLat(), content.getLng(), content.getPoi() == null ? "" : Uri.encode(content.getPoi()));
        Bubbles.open(view.getContext(), Uri.parse(geo), null);
    }
}
