/*
 * Short-video capture plugin that stores the click's conversation type and context, calls the
 * parent, and forwards activity results unchanged. Its button carries a fixed label meaning
 * capture.
 */
package io.miao.ydchat.manager.im.extensions;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imlib.model.Conversation;
import io.rong.sight.SightPlugin;

public class QSightPlugin extends SightPlugin {
    private Context context;
    private Conversation.ConversationType conversationType;

    @Override
    public void onClick(Fragment currentFragment, final RongExtension extension) {
        // Stored before the parent's click runs, and replaced on each click.
        conversationType = extension.getConversationType();
        context = currentFragment.getContext();


        super.onClick(currentFragment, extension);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String obtainTitle(Context context) {
        return "拍摄";
    }
}
