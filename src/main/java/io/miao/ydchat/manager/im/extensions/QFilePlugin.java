/*
 * File-transfer plugin that records the clicking fragment's context and the extension's target id
 * and conversation type, then defers to the parent. The result callback passes straight through.
 */
package io.miao.ydchat.manager.im.extensions;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.model.Conversation;

public class QFilePlugin extends FilePlugin {
    private Context context;
    private Conversation.ConversationType conversationType;
    private String targetId;


    @Override
    public void onClick(Fragment currentFragment, final RongExtension extension) {
        // These fields are overwritten on each click, so they describe the conversation the plugin
        // was most recently opened from.
        context = currentFragment.getContext();
        targetId = extension.getTargetId();
        conversationType = extension.getConversationType();


        super.onClick(currentFragment, extension);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
