/*
 * Sends red envelopes from chat: a regular one with a bonus count and a type, or an exclusive one
 * naming a single receiver. Both build a JSONReqParams body and show a loading indicator. On an OK
 * reply, the data is decoded into an EnvelopeBundle and handed to onSendEnvelope; a non-OK reply
 * only shows the server message.
 */
package io.miao.ydchat.ui.im.components;

import com.google.gson.Gson;

import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.ui.im.bean.EnvelopeBundle;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.JSONReqParams;
import org.torletor.core.tools.TextHelper;

public class SendEnvelopePresenter extends BasePresenter<IMContract.SendEnvelopeView> {

    public void sendEnvelope(String bonus, String bonusCount, String targetId, String title, int type) {
        // An empty count, as judged by TextHelper.isEmpty, is replaced before the params are
        // built. For example, bonusCount "" goes out as "1".
        if (TextHelper.isEmpty(bonusCount)) bonusCount = "1";
        JSONReqParams params = JSONReqParams.construct()
                .put("bonus", bonus)
                .put("bonusCount", bonusCount)
                .put("targetId", targetId)
                .put("title", title)
                .put("type", type);

        getView().showLoading();
        addTask(RetrofitUtil.service().sendBonus(params.getEncryptedJSONString(),
                params.getMap()), body -> {
            getView().hideLoading();
            StringRespond respond = StringRespond.parse(body, getView());

            if (respond.isOK()) {
                EnvelopeBundle bundle = new Gson().fromJson(respond.data, EnvelopeBundle.class);
                getView().onSendEnvelope(bundle);
            } else {
                respond.showMessage();
            }
        });
    }

    /**
     * 发送专属红包
     *
     * @param bonus
     * @param targetId
     * @param title
     */
    public void sendExclusiveEnvelope(String bonus, String receiveUserId, String targetId, String title) {
        JSONReqParams params = JSONReqParams.construct()
                .put("bonus", bonus)
                .put("receiveUserId", receiveUserId)
                .put("targetId", targetId)
                .put("title", title);

        getView().showLoading();
        addTask(RetrofitUtil.service().sendPrivilegeBonus(params.getEncryptedJSONString(),
                params.getMap()), body -> {
            // Loading is hidden before parsing, so it closes on both branches. The exclusive
            // request has no count or type field and names the receiver through receiveUserId
            // instead.
            getView().hideLoading();
            StringRespond respond = StringRespond.parse(body, getView());

            if (respond.isOK()) {
                EnvelopeBundle bundle = new Gson().fromJson(respond.data, EnvelopeBundle.class);
                getView().onSendEnvelope(bundle);
            } else {
                respond.showMessage();
            }
        });
    }
}
