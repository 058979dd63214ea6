/*
 * Groups the presenter and view contracts of the chat screens as nested types inside one final
 * holder class. Each view interface extends BaseView and lists the callbacks its presenter invokes
 * after a server reply: envelope details, pickup success or failure, a sent envelope bundle, a
 * deleted friend or a fetched profile. The complaint presenter sits here and sends a user report,
 * while the other presenters in this package refer to these views as IMContract members.
 */
package io.miao.ydchat.ui.im.components;

import io.miao.ydchat.bean.user.ProfileUser;
import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.ui.im.bean.EnvelopeBundle;
import io.miao.ydchat.ui.im.bean.EnvelopeDetails;
import io.reactivex.functions.Consumer;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.base.mvp.BaseView;
import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.JSONReqParams;

public final class IMContract {

    /**
     * 红包详情页面
     */
    public static class RedEnvelopeDetailsPresenter extends BasePresenter<RedEnvelopeDetailsView> {


    }

    public interface RedEnvelopeDetailsView extends BaseView {


    }

    /**
     * 投诉用户
     */
    public static class ComplaintUserPresenter extends BasePresenter<ComplaintUserView> {
        public void reportUser(String userId, String cause, String remark, String certifyImgs) {
            JSONReqParams params = JSONReqParams.construct()
                    .put("userId", userId)
                    .put("cause", cause)
                    .put("remark", remark)
                    .put("certifyImgs", certifyImgs);

            // A blocking loading indicator is shown before the request. The handler hides it
            // first, then shows the server message whatever the outcome, and calls
            // onComplainUserSuccess only on an OK reply.
            getView().showLoading();
            addTask(RetrofitUtil.service().reportUser(params.getEncryptedJSONString(),
                    params.getMap()), new Consumer<String>() {
                @Override
                public void accept(String body) throws Exception {
                    getView().hideLoading();
                    StringRespond respond = StringRespond.parse(body, getView());
                    respond.showMessage();
                    if (respond.isOK())  {
                        getView().onComplainUserSuccess();
                    }
                }
            });
        }
    }

    public interface ConversationView extends BaseView {

        void onGetUserDetail(ProfileUser user);
    }

    public interface ComplaintUserView extends BaseView {

        void onComplainUserSuccess();
    }

    /**
     * 私聊设置页面
     */
    public interface PrivateConversationSettingView extends BaseView {

        void onFriendDeleted();
    }

    public interface SendEnvelopeView extends BaseView {

        void onSendEnvelope(EnvelopeBundle bundle);
    }

    /**
     * Details and pickup each come as a success and failure pair. PickEnvelopePresenter calls
     * exactly one callback of a pair for each handled reply.
     */
    public interface PickEnvelopeView extends BaseView {

        void onGetEnvelopeDetails(EnvelopeDetails details);

        void onGetEnvelopeDetailsFailed();

        void onPickUpEnvelopeSuccess();

        void onPickUpEnvelopeFailed();
    }


}
