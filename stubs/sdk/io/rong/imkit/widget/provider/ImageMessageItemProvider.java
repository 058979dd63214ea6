/* Stand-in for the Rong Cloud IM SDK (not served here): renders image messages. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.message.ImageMessage;

/**
 * A 140dp thumbnail; a tap opens the image in a viewer.
 */
@ProviderTag(messageContent = ImageMessage.class, showReadState = true)
public class ImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        AsyncImageView image = new AsyncImageView(context);
        int size = Bubbles.dp(context, 140);
        image.setLayoutParams(new FrameLayout.LayoutParams(size, size));
        image.setScaleType(AsyncImageView.ScaleType.CENTER_CROP);
        return image;
    }

    @Override
    public void bindView(View view, int position, ImageMessage content, UIMessage message) {
        ((AsyncImageView) view).setResource(content.getDisplayUri());
    }

    @Override
    public Spannable getContentSummary(ImageMessage data) {
        return new SpannableString("[图片]");
    }

    /**
     * In this stub, a tap hands the image to any external viewer app, unlike Rong IMKit, which
     * opens its own in-app picture pager.
     */
    @Override
    public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {
        Bubbles.open(view.getContext(), content.getDisplayUri(), "image/*");
    }
}
