/*
 * A chat extension tab that lists the user's collected emotions and sends a tapped one into the
 * current conversation. The same emotions list is handed to the page helper and to the adapter, so
 * both work on one list. The presenter fetches the data and calls back onGetEmotions, which passes
 * the result to the page helper and then redraws the grid. Between init and onDetached the tab
 * listens on EventBus for UserEmotionUpdateEvent and reloads when one arrives.
 */
package io.miao.ydchat.manager.im.extensions.emotion;

import androidx.recyclerview.widget.RecyclerView;

import io.miao.ydchat.R;
import io.miao.ydchat.events.UserEmotionUpdateEvent;
import io.miao.ydchat.manager.im.QIMManager;
import io.miao.ydchat.manager.im.base.BaseTab;
import io.miao.ydchat.manager.im.beans.Emotion;
import io.miao.ydchat.manager.im.components.IMContracts;
import io.miao.ydchat.manager.im.components.IMPresenters;
import io.miao.ydchat.widgets.PageHelper;
import io.rong.imkit.RongExtension;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.torletor.core.adapter.OnItemClickListener;
import org.torletor.core.adapter.ViewHolder;
import org.torletor.core.widgets.DataStateLayout;

public class UserEmotionTab extends BaseTab<IMContracts.UserEmotionTabView, IMPresenters.UserEmotionTabPresenter>
        implements OnItemClickListener<Emotion>, IMContracts.UserEmotionTabView {
    private RecyclerView rvEmotion;
    private DataStateLayout stateLayout;

    private List<Emotion> emotions;
    private PageHelper<Emotion> pageHelper;
    private UserEmotionAdapter emotionAdapter;

    public UserEmotionTab(RongExtension rongExtension) {
        super(rongExtension);
    }

    @Override
    protected IMPresenters.UserEmotionTabPresenter createPresenter() {
        return new IMPresenters.UserEmotionTabPresenter();
    }

    @Override
    protected void init() {
        // This registration is paired with the unregister in onDetached; without that pairing the
        // bus would keep delivering to a detached tab.
        EventBus.getDefault().register(this);
        emotions = new ArrayList<>();
    }

    @Override
    protected void initView() {
        rvEmotion = findViewById(R.id.rvEmotion);
        stateLayout = findViewById(R.id.stateLayout);

        pageHelper = PageHelper.inject(this);
        pageHelper.setDataList(emotions);
        pageHelper.setupDataStateLayout(stateLayout);
        pageHelper.setOnTryAgainListener(this::initData);
        // The empty layout is never shown, because the grid still has its header and add tile when
        // there are no emotions.
        pageHelper.setShowEmptyLayoutCondition(() -> false);
        // Errors replace the grid only on the first page.
        pageHelper.setShowErrorLayoutCondition(() -> pageHelper.getPage() == 1);

        emotionAdapter = new UserEmotionAdapter(emotions);
        emotionAdapter.setOnItemClickListener(this);
        rvEmotion.setAdapter(emotionAdapter);
    }

    @Override
    protected void initData() {
        // Only the first load and retries show the loading layout; reloads triggered by events
        // refresh quietly.
        stateLayout.showLoadingLayout();
        getEmotions();
    }

    private void getEmotions() {
        getPresenter().getEmotions();
    }

    @Override
    public void onGetEmotions(List<Emotion> data) {
        pageHelper.handleResultData(data, () -> {
            emotionAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onItemClick(ViewHolder holder, int position, Emotion emotion) {
        // Sends to the conversation this extension is attached to, using its target id and
        // conversation type.
        QIMManager.instance.sendEmotion(extension.getTargetId(), extension.getConversationType(), emotion);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserEmotionUpdateEvent event) {
        // Skipped until the tab reports itself initialized, since the reload result needs the page
        // helper and adapter built in initView.
        if (!isInitialized()) {
            return;
        }
        getEmotions();
    }

    @Override
    protected void onDetached() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int setContentLayoutRes() {
        return R.layout.layout_user_emotion_tab;
    }

    @Override
    protected int setIconRes() {
        return R.mipmap.ic_user_emotion_tab;
    }
}
