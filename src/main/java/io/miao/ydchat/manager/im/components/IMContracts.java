/*
 * Declares the view callbacks the emotion presenters call. One interface serves the emoji tab's
 * list; the other serves the manage screen's list, delete and pin results.
 */
package io.miao.ydchat.manager.im.components;

import io.miao.ydchat.manager.im.beans.Emotion;

import java.util.List;

import org.torletor.core.base.mvp.BaseView;

public class IMContracts {
    public interface UserEmotionTabView extends BaseView {
        void onGetEmotions(List<Emotion> emotions);
    }

    public interface UserEmotionManageView extends BaseView {
        void onEmotionsDeleted();

        void onSetTopEmotions();

        void onGetEmotions(List<Emotion> emotions);
    }
}
