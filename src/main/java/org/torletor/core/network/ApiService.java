/*
 * Declares the Retrofit interface that RetrofitUtil.service() turns into a proxy, one method per
 * server route. Calling a method only builds a cold Observable, and the HTTP request is made when
 * that Observable is subscribed. The encrypted endpoints take the pair that NoneParam.getPair() or
 * JSONReqParams produce: the Base64 text goes in the query and the plain map goes in the body.
 * savePhotos and getCityList skip that pair. Each answer arrives as the raw body string through
 * the scalars converter, so parsing is left to the caller.
 */
package org.torletor.core.network;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The backend API. Every endpoint is {@code POST /<method name>} relative to
 * {@link ApiFactory#API_BASE_URL}; the answer is the raw JSON text
 * ({"code":200,"msg":...,"data":...}) that callers hand to StringRespond.
 * <p>
 * Parameters travel twice: RSA-encrypted JSON in the query parameter {@code data}
 * (JSONReqParams.getEncryptedJSONString()) and the same values in plain text as a JSON body
 * (JSONReqParams.getMap()). The body map is raw because callers pass Map&lt;String,String&gt;,
 * Map&lt;String,Object&gt; and raw maps alike; Retrofit serialises it with Gson.
 */
@SuppressWarnings("rawtypes")
public interface ApiService {

    /**
     * The annotation string, not the Java method name, sets the route, which resolves to
     * API_BASE_URL + "/addBlacklist" because RetrofitUtil appends the slash to the base URL.
     * Renaming the Java method is harmless, but the string must match the server route character
     * for character.
     */
    @POST("addBlacklist")
    Observable<String> addBlacklist(@Query("data") String encrypted, @Body Map params);

    @POST("addCustomEmoji")
    Observable<String> addCustomEmoji(@Query("data") String encrypted, @Body Map params);

    @POST("checkPhotosImg")
    Observable<String> checkPhotosImg(@Query("data") String encrypted, @Body Map params);

    @POST("clearNotify")
    Observable<String> clearNotify(@Query("data") String encrypted, @Body Map params);

    @POST("commentMoment")
    Observable<String> commentMoment(@Query("data") String encrypted, @Body Map params);

    @POST("deleteCustomEmoji")
    Observable<String> deleteCustomEmoji(@Query("data") String encrypted, @Body Map params);

    @POST("deleteFriend")
    Observable<String> deleteFriend(@Query("data") String encrypted, @Body Map params);

    @POST("destroyAccount")
    Observable<String> destroyAccount(@Query("data") String encrypted, @Body Map params);

    @POST("getAliyunFaceVerifyToken")
    Observable<String> getAliyunFaceVerifyToken(@Query("data") String encrypted, @Body Map params);

    @POST("getAppVersionUpdateInfo")
    Observable<String> getAppVersionUpdateInfo(@Query("data") String encrypted, @Body Map params);

    @POST("getBanner")
    Observable<String> getBanner(@Query("data") String encrypted, @Body Map params);

    /**
     * A null encrypted argument drops the data parameter from the URL, because Retrofit omits null
     * query values; the request is still sent with only the body.
     */
    @POST("getBlackList")
    Observable<String> getBlackList(@Query("data") String encrypted, @Body Map params);

    @POST("getBonus")
    Observable<String> getBonus(@Query("data") String encrypted, @Body Map params);

    @POST("getBonusDetail")
    Observable<String> getBonusDetail(@Query("data") String encrypted, @Body Map params);

    @POST("getClubCheakBonus")
    Observable<String> getClubCheakBonus(@Query("data") String encrypted, @Body Map params);

    @POST("getConfig")
    Observable<String> getConfig(@Query("data") String encrypted, @Body Map params);

    @POST("getExameUserList")
    Observable<String> getExameUserList(@Query("data") String encrypted, @Body Map params);

    @POST("getGetWeChatInfoByPrivate")
    Observable<String> getGetWeChatInfoByPrivate(@Query("data") String encrypted, @Body Map params);

    @POST("getILikeList")
    Observable<String> getILikeList(@Query("data") String encrypted, @Body Map params);

    @POST("getISupportUsers")
    Observable<String> getISupportUsers(@Query("data") String encrypted, @Body Map params);

    @POST("getIndexUserAvatars")
    Observable<String> getIndexUserAvatars(@Query("data") String encrypted, @Body Map params);

    @POST("getIsGetChat")
    Observable<String> getIsGetChat(@Query("data") String encrypted, @Body Map params);

    @POST("getLikeMeList")
    Observable<String> getLikeMeList(@Query("data") String encrypted, @Body Map params);

    @POST("getLotteryActivity")
    Observable<String> getLotteryActivity(@Query("data") String encrypted, @Body Map params);

    @POST("getMomonetComments")
    Observable<String> getMomonetComments(@Query("data") String encrypted, @Body Map params);

    /**
     * Nothing goes over the network until the returned Observable is subscribed. Each subscription
     * clones the call and makes a new request, so subscribing twice posts twice.
     */
    @POST("getMomontById")
    Observable<String> getMomontById(@Query("data") String encrypted, @Body Map params);

    @POST("getMomonts")
    Observable<String> getMomonts(@Query("data") String encrypted, @Body Map params);

    @POST("getMyAuditFailRemak")
    Observable<String> getMyAuditFailRemak(@Query("data") String encrypted, @Body Map params);

    @POST("getMyCustomEmojis")
    Observable<String> getMyCustomEmojis(@Query("data") String encrypted, @Body Map params);

    @POST("getMyMomonts")
    Observable<String> getMyMomonts(@Query("data") String encrypted, @Body Map params);

    @POST("getMyUserDetail")
    Observable<String> getMyUserDetail(@Query("data") String encrypted, @Body Map params);

    @POST("getMyWechat")
    Observable<String> getMyWechat(@Query("data") String encrypted, @Body Map params);

    @POST("getPhotosAccess")
    Observable<String> getPhotosAccess(@Query("data") String encrypted, @Body Map params);

    /**
     * RxJava2CallAdapterFactory.create() runs the call synchronously on the subscribing thread, so
     * callers need subscribeOn with a background scheduler to keep the request off the main
     * thread.
     */
    @POST("getPrivacySetting")
    Observable<String> getPrivacySetting(@Query("data") String encrypted, @Body Map params);

    @POST("getPrivilegeBonus")
    Observable<String> getPrivilegeBonus(@Query("data") String encrypted, @Body Map params);

    @POST("getSupportMeUsers")
    Observable<String> getSupportMeUsers(@Query("data") String encrypted, @Body Map params);

    @POST("getTodayChatCount")
    Observable<String> getTodayChatCount(@Query("data") String encrypted, @Body Map params);

    @POST("getUnLockPhoto")
    Observable<String> getUnLockPhoto(@Query("data") String encrypted, @Body Map params);

    @POST("getUserDetail")
    Observable<String> getUserDetail(@Query("data") String encrypted, @Body Map params);

    @POST("getUserDetailSection")
    Observable<String> getUserDetailSection(@Query("data") String encrypted, @Body Map params);

    @POST("getUserDetailTimes")
    Observable<String> getUserDetailTimes(@Query("data") String encrypted, @Body Map params);

    /**
     * Because the element type is the body String, an HTTP status outside 200-299 reaches onError
     * as an HttpException rather than onNext. A response with status 200 whose JSON code is not
     * 200 still arrives as text for the caller to check.
     */
    @POST("getUserFieldConfig")
    Observable<String> getUserFieldConfig(@Query("data") String encrypted, @Body Map params);

    @POST("getUserIsBlackList")
    Observable<String> getUserIsBlackList(@Query("data") String encrypted, @Body Map params);

    @POST("getUserList")
    Observable<String> getUserList(@Query("data") String encrypted, @Body Map params);

    @POST("getUserMomonts")
    Observable<String> getUserMomonts(@Query("data") String encrypted, @Body Map params);

    @POST("getUserNotifys")
    Observable<String> getUserNotifys(@Query("data") String encrypted, @Body Map params);

    @POST("getVisitorRecord")
    Observable<String> getVisitorRecord(@Query("data") String encrypted, @Body Map params);

    @POST("isActivity")
    Observable<String> isActivity(@Query("data") String encrypted, @Body Map params);

    @POST("isCanChat")
    Observable<String> isCanChat(@Query("data") String encrypted, @Body Map params);

    @POST("likeUser")
    Observable<String> likeUser(@Query("data") String encrypted, @Body Map params);

    /**
     * Timeouts come from the client that RetrofitUtil builds: 15 seconds to connect, and 30
     * seconds each to read and to write. When one expires, the error reaches onError as an
     * IOException.
     */
    @POST("login")
    Observable<String> login(@Query("data") String encrypted, @Body Map params);

    @POST("logout")
    Observable<String> logout(@Query("data") String encrypted, @Body Map params);

    @POST("pickUpSignInBonus")
    Observable<String> pickUpSignInBonus(@Query("data") String encrypted, @Body Map params);

    @POST("pickUpSignOutBonus")
    Observable<String> pickUpSignOutBonus(@Query("data") String encrypted, @Body Map params);

    @POST("privacySetting")
    Observable<String> privacySetting(@Query("data") String encrypted, @Body Map params);

    @POST("releaseMoment")
    Observable<String> releaseMoment(@Query("data") String encrypted, @Body Map params);

    @POST("removeMoment")
    Observable<String> removeMoment(@Query("data") String encrypted, @Body Map params);

    @POST("reportMoment")
    Observable<String> reportMoment(@Query("data") String encrypted, @Body Map params);

    @POST("reportUser")
    Observable<String> reportUser(@Query("data") String encrypted, @Body Map params);

    /**
     * Interceptors registered with RetrofitUtil.addInterceptor before service() is first called
     * run on this request too. An interceptor added later only applies to a service object fetched
     * again afterwards, since an already returned proxy keeps its old client.
     */
    @POST("searchUser")
    Observable<String> searchUser(@Query("data") String encrypted, @Body Map params);

    @POST("sendBonus")
    Observable<String> sendBonus(@Query("data") String encrypted, @Body Map params);

    @POST("sendCaptcha")
    Observable<String> sendCaptcha(@Query("data") String encrypted, @Body Map params);

    @POST("sendPrivilegeBonus")
    Observable<String> sendPrivilegeBonus(@Query("data") String encrypted, @Body Map params);

    @POST("setBasicInfo")
    Observable<String> setBasicInfo(@Query("data") String encrypted, @Body Map params);

    @POST("setGender")
    Observable<String> setGender(@Query("data") String encrypted, @Body Map params);

    @POST("submitAudit")
    Observable<String> submitAudit(@Query("data") String encrypted, @Body Map params);

    @POST("supportMoment")
    Observable<String> supportMoment(@Query("data") String encrypted, @Body Map params);

    /**
     * The plaintext map goes through Gson, so its values keep their JSON types: a
     * Map<String,Object> holding an Integer posts a number, while a Map<String,String> posts only
     * strings.
     */
    @POST("telecomLogin")
    Observable<String> telecomLogin(@Query("data") String encrypted, @Body Map params);

    @POST("topMyCustomEmoji")
    Observable<String> topMyCustomEmoji(@Query("data") String encrypted, @Body Map params);

    @POST("unlockArticle")
    Observable<String> unlockArticle(@Query("data") String encrypted, @Body Map params);

    @POST("unlockChat")
    Observable<String> unlockChat(@Query("data") String encrypted, @Body Map params);

    @POST("unlockWeChat")
    Observable<String> unlockWeChat(@Query("data") String encrypted, @Body Map params);

    @POST("updateMyWechat")
    Observable<String> updateMyWechat(@Query("data") String encrypted, @Body Map params);

    @POST("updateUserInfo")
    Observable<String> updateUserInfo(@Query("data") String encrypted, @Body Map params);

    @POST("userIsCanChat")
    Observable<String> userIsCanChat(@Query("data") String encrypted, @Body Map params);

    /**
     * Album upload; the body is plain JSON ({"photos":[...]}), not encrypted.
     */
    @POST("savePhotos")
    Observable<String> savePhotos(@Body RequestBody body);

    /**
     * Province/city/area tree for the area picker.
     */
    @GET("getCityList")
    Observable<String> getCityList();
}
