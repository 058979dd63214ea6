/* Stand-in for the Rong Cloud IM SDK (not served here): renders short video ("sight") messages. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.message.SightMessage;

import java.util.Locale;

/**
 * A video frame with a play mark and the duration; a tap plays the video in another app.
 */
@ProviderTag(messageContent = SightMessage.class, showReadState = true)
public class SightMessageItemProvider extends IContainerItemProvider.MessageProvider<SightMessage> {

    public SightMessageItemProvider() {
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new FrameLayout.LayoutParams(Bubbles.dp(context, 120), Bubbles.dp(context, 160)));
        frame.setBackgroundColor(Color.BLACK);
        AsyncImageView thumb = new AsyncImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(thumb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView play = new ImageView(context);
        play.setImageResource(android.R.drawable.ic_media_play);
        frame.addView(play, new FrameLayout.LayoutParams(Bubbles.dp(context, 40), Bubbles.dp(context, 40), Gravity.CENTER));
        TextView duration = new TextView(context);
        duration.setTextColor(Color.WHITE);
        duration.setTextSize(12);
        int p = Bubbles.dp(context, 4);
        duration.setPadding(p, p, p, p);
        frame.addView(duration, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        return frame;
    }

    @Override
    public void bindView(View view, int position, SightMessage content, UIMessage message) {
        FrameLayout frame = (FrameLayout) view;
        ((AsyncImageView) frame.getChildAt(0)).setResource(content.getDisplayUri());
        int seconds = content.getDuration();
        ((TextView) frame.getChildAt(2)).setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    public Spannable getContentSummary(SightMessage data) {
        return new SpannableString("[小视频]");
    }

    @Override
    public void onItemClick(View view, int position, SightMessage content, UIMessage message) {
        Bubbles.open(view.getContext(), content.getDisplayUri(), "video/*");
    }
}
