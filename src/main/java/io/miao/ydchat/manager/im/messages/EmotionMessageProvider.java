/*
 * Shows an EmotionMessage in the chat list as an image loaded from its url, and passes it on for
 * collecting when tapped. newView stores a ViewHolder in the view's tag and bindView reads it
 * back, so bindView works only on views made by newView.
 */
package io.miao.ydchat.manager.im.messages;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.miao.ydchat.R;
import io.miao.ydchat.manager.im.extensions.emotion.EmotionExecutor;
import io.miao.ydchat.tools.QImageLoader;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.torletor.core.adapter.ViewHolder;

/**
 * 表情消息视图
 */
@ProviderTag(messageContent = EmotionMessage.class)
public class EmotionMessageProvider extends IContainerItemProvider.MessageProvider<EmotionMessage> {
    @Override
    public Spannable getContentSummary(EmotionMessage data) {
        // The conversation list summary is always this fixed text, whatever the emotion.
        return new SpannableString("[图片表情]");
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_im_emotion, viewGroup, false);
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, int position, EmotionMessage content, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.image(R.id.ivEmotion, QImageLoader.getOriginalUrl(content.url));
    }

    @Override
    public void onItemClick(View view, int i, EmotionMessage content, UIMessage uiMessage) {
        // A tap hands the view and the message to EmotionExecutor.collect; the provider does
        // nothing else on click.
        EmotionExecutor.get().collect(view, content);
    }
}
