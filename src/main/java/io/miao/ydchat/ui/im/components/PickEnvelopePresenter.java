/*
 * Drives the envelope pickup screen: one call fetches an envelope's details, and five others claim
 * it through separate endpoints for plain, secretary, exclusive, sign-in and sign-out envelopes.
 * Every call builds a JSONReqParams body keyed by bonusId, adds activityId for the sign-in and
 * sign-out variants, and registers the request with addTask. The five claim methods share one
 * shape: show an invisible loading state, hide it when the reply arrives, then call
 * onPickUpEnvelopeSuccess on an OK reply, or onPickUpEnvelopeFailed followed by the server message
 * otherwise.
 */
package io.miao.ydchat.ui.im.components;

import com.google.gson.Gson;

import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.ui.im.bean.EnvelopeDetails;
import io.reactivex.functions.Consumer;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.JSONReqParams;

public class PickEnvelopePresenter extends BasePresenter<IMContract.PickEnvelopeView> {

    /**
     * Fetches details without any loading indicator. The view receives either onGetEnvelopeDetails
     * or onGetEnvelopeDetailsFailed for each handled reply.
     */
    public void getEnvelopeDetails(String bonusId) {
        JSONReqParams params = JSONReqParams.construct()
                .put("bonusId", bonusId);

        addTask(RetrofitUtil.service().getBonusDetail(params.getEncryptedJSONString(),
                params.getMap()), new Consumer<String>() {
            @Override
            public void accept(String body) throws Exception {
                StringRespond respond = StringRespond.parse(body, getView());

                if (respond.isOK()) {
                    // An OK reply whose data decodes to null counts as a failure, as Gson returns
                    // for null or empty data. As a result, onGetEnvelopeDetails never receives a
                    // null object.
                    EnvelopeDetails details = new Gson().fromJson(respond.data, EnvelopeDetails.class);
                    if (details == null) getView().onGetEnvelopeDetailsFailed();
                    else getView().onGetEnvelopeDetails(details);
                } else {
                    // The failure callback runs before the server message is shown. No detail
                    // object is produced on this path.
                    getView().onGetEnvelopeDetailsFailed();
                    respond.showMessage();
                }
            }
        });
    }

    /**
     * 领取红包
     *
     * @param bonusId
     */
    public void pickUpEnvelope(String bonusId) {
        JSONReqParams params = JSONReqParams.construct()
                .put("bonusId", bonusId);

        // The loading state is shown before the request and hidden as the first step of the
        // handler, before parsing. Both the success and failure branches therefore leave it
        // closed.
        getView().showInvisibleLoading();
        addTask(RetrofitUtil.service().getBonus(params.getEncryptedJSONString(),
                params.getMap()), body -> {
            getView().hideInvisibleLoading();
            StringRespond respond = StringRespond.parse(body, getView());

            if (respond.isOK()) {
                getView().onPickUpEnvelopeSuccess();
            } else {
                getView().onPickUpEnvelopeFailed();
                respond.showMessage();
            }
        });
    }

    /**
     * 领取秘书红包
     *
     * @param bonusId
     */
    public void pickUpSecretaryEnvelope(String bonusId) {
        JSONReqParams params = JSONReqParams.construct()
                .put("bonusId", bonusId);

        getView().showInvisibleLoading();
        // Same flow as pickUpEnvelope, but sent to the secretary-envelope endpoint. Only the
        // service method differs.
        addTask(RetrofitUtil.service().getClubCheakBonus(params.getEncryptedJSONString(),
                params.getMap()), body -> {
            getView().hideInvisibleLoading();
            StringRespond respond = StringRespond.parse(body, getView());

            if (respond.isOK()) {
                getView().onPickUpEnvelopeSuccess();
            } else {
                getView().onPickUpEnvelopeFailed();
                respond.showMessage();
            }
        });
    }

    /**
     * 领取专属红包
     *
     * @param bonusId
     */
    public void pickUpExclusiveEnvelope(String bonusId) {
        JSONReqParams params = JSONReqParams.construct()
                .put("bonusId", bonusId);

        getView().showInvisibleLoading();
        // Exclusive envelopes use their own endpoint but report through the same
        // onPickUpEnvelopeSuccess and onPickUpEnvelopeFailed callbacks as every other pickup.
        addTask(RetrofitUtil.service().getPrivilegeBonus(params.getEncryptedJSONString(),
                params.getMap()), body -> {
            getView().hideInvisibleLoading();
            StringRespond respond = StringRespond.parse(body, getView());

            if (respond.isOK()) {
                getView().onPickUpEnvelopeSuccess();
            } else {
                getView().onPickUpEnvelopeFailed();
                respond.showMessage();
            }
        });
    }

    /**
     * 领取签到红包
     *
     * @param bonusId
     */
    public void pickUpSignInEnvelope(String activityId, String bonusId) {
        // Unlike the other claims, sign-in and sign-out send the activity id alongside the bonus
        // id.
        JSONReqParams params = JSONReqParams.construct()
                .put("activityId", activityId)
                .put("bonusId", bonusId);
        getView().showInvisibleLoading();
        addTask(RetrofitUtil.service().pickUpSignInBonus(params.getEncryptedJSONString(),
                params.getMap()), body -> {
            getView().hideInvisibleLoading();
            StringRespond respond = StringRespond.parse(body, getView());
            if (respond.isOK()) getView().onPickUpEnvelopeSuccess();
            else {
                getView().onPickUpEnvelopeFailed();
                respond.showMessage();
            }
        });
    }

    /**
     * 领取签退红包
     *
     * @param bonusId
     */
    public void pickUpSignOutEnvelope(String activityId, String bonusId) {
        JSONReqParams params = JSONReqParams.construct()
                .put("activityId", activityId)
                .put("bonusId", bonusId);

        getView().showInvisibleLoading();
        addTask(RetrofitUtil.service().pickUpSignOutBonus(params.getEncryptedJSONString(),
                params.getMap()), body -> {
            getView().hideInvisibleLoading();
            StringRespond respond = StringRespond.parse(body, getView());
            if (respond.isOK()) getView().onPickUpEnvelopeSuccess();
            else {
                getView().onPickUpEnvelopeFailed();
                respond.showMessage();
            }
        });
    }
}
