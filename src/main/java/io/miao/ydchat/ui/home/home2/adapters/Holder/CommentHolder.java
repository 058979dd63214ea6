/*
 * Shows one comment in a feed's comment list. create inflates the row, the constructor wires the
 * click listeners once, and bindData fills avatar, name, elapsed time and text each time the
 * holder is reused for another comment. The listeners read the comment stored by the latest
 * bindData, so they always act on the row currently shown. A row tap asks the host to reply and an
 * avatar tap opens the commenter's profile, and both run only after ensureOpConditions passes. The
 * host is any object and acts as a FeedOperationCallback only when it implements that interface.
 */
package io.miao.ydchat.ui.home.home2.adapters.Holder;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.miao.ydchat.R;
import io.miao.ydchat.kotlin.support.FunctionsKt;
import io.miao.ydchat.manager.PageGuider;
import io.miao.ydchat.tools.Colors;
import io.miao.ydchat.tools.FastClickDetector;
import io.miao.ydchat.tools.text.span.FixedClickableSpan;
import io.miao.ydchat.ui.home.home2.beans.Comment;
import io.miao.ydchat.ui.home.home2.interfaces.FeedOperationCallback;

import org.torletor.core.adapter.ViewHolder;

public class CommentHolder extends ViewHolder {
    /**
     * Kept as Object so any host can be passed; it is cast only after an instanceof check.
     */
    private final Object host;
    private Comment comment;

    public static CommentHolder create(Object host, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new CommentHolder(host, inflater.inflate(R.layout.item_feed_comment, parent, false));
    }

    private CommentHolder(Object host, View itemView) {
        super(itemView);
        this.host = host;
        initialize();
    }

    private void initialize() {
        itemView.setOnClickListener(v -> FastClickDetector.detect(() -> {
            if (!ensureOpConditions()) {
                return;
            }

            getOperationCallback().reply(this, comment);
        }));

        // The avatar tap needs no callback, yet ensureOpConditions still requires the host to
        // implement FeedOperationCallback before the profile opens.
        findViewById(R.id.logo).setOnClickListener(v -> {
            FastClickDetector.detect(() -> {
                if (!ensureOpConditions()) {
                    return;
                }

                PageGuider.userDetails(v.getContext(), comment.userId);
            });
        });
    }

    public void bindData(Comment obj) {
        comment = obj;
        image(R.id.logo, obj.getAvatarURL());
        text(R.id.name, obj.nickname);
        text(R.id.time, FunctionsKt.elapsedTime(obj.createTime));

        if (obj.hasReplyUser()) {
            TextView tvContent = findViewById(R.id.content);
            // 让被回复用户的昵称可点击, 并以强调色显示
            String name = "@" + obj.replyUserNickname;
            // For replyUserNickname "Bob", name is "@Bob" and str becomes "回复@Bob: " followed by
            // the content.
            String str = String.format("回复%s: %s", name, obj.content);
            int replyUserOffset = 2; // length of "回复"
            // With "@Bob" (4 chars) the end index is 4 + 2 + 1 = 7, so the exclusive range 2..7
            // covers "@Bob:".
            int replyUserTarget = name.length() + replyUserOffset + 1; // includes the colon
            SpannableString span = new SpannableString(str);
            span.setSpan(new FixedClickableSpan(tvContent, Colors.getColor(R.color.colorAccent))
                    .setClickEventCallback(new FixedClickableSpan.ClickEventCallback() {
                        @Override
                        public void onSpanClick() {
                            PageGuider.userDetails(tvContent.getContext(), obj.replyUserId);
                        }

                        @Override
                        public void onTextViewClick() {

                        }
                    }), replyUserOffset, replyUserTarget, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView would not pass touches to the clickable
            // span.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            text(R.id.content, span);
        } else {
            // The movement method set by an earlier reply row stays on this TextView when plain
            // content is bound.
            text(R.id.content, obj.content);
        }
    }

    private FeedOperationCallback getOperationCallback() {
        return (FeedOperationCallback) host;
    }

    private boolean ensureOpConditions() {
        // A negative adapter position means the holder is no longer bound to an item; a null
        // comment or a host without the callback interface also makes the click a no-op.
        return getAdapterPosition() >= 0 && comment != null && (host instanceof FeedOperationCallback);
    }
}
