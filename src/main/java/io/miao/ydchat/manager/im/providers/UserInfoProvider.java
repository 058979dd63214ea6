/*
 * Keeps user profiles for the Rong IM kit in two cache levels. The first is an in-memory LruCache;
 * the second is one JSON file per user, stored under a folder for the logged-in account.
 * getUserInfo answers from the caches; on a miss it returns null and starts a server request. That
 * request passes its result to updateUserInfo, which writes the file on a pool thread, puts the
 * user into memory and pushes it into Rong's cache. requestFlags keeps one request per user id in
 * flight. Files older than the age check are discarded, and a logout event empties the memory
 * cache.
 */
package io.miao.ydchat.manager.im.providers;

import android.content.Context;
import android.util.Log;
import android.util.LruCache;

import com.google.gson.Gson;

import io.miao.ydchat.bean.QAssistant;
import io.miao.ydchat.bean.user.ProfileUser;
import io.miao.ydchat.events.LogoutEvent;
import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.manager.im.base.BaseExecutor;
import io.miao.ydchat.manager.im.beans.QUserInfo;
import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.ThreadPool;
import io.miao.ydchat.tools.UIHandler;
import io.miao.ydchat.tools.interfaces.Callback1;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.JSONReqParams;
import org.torletor.core.tools.FileHelper;
import org.torletor.core.tools.LogHelper;

public final class UserInfoProvider extends BaseExecutor implements RongIM.UserInfoProvider, IMCacheManager {
    private static final int MAX_MEMORY_CACHE_SIZE = 60;
    private static final UserInfoProvider instance = new UserInfoProvider();

    private static final String FILE_PREFIX = "u";
    private static final String FILE_EXT_NAME = ".tmp";
    private static final String CACHE_DIR = "/users";

    /**
     * A key is present while a request for that user id is in flight. Both request methods share
     * this map, so a full-profile request is skipped while a section request for the same id is
     * running, and the other way round.
     */
    private final HashMap<String, String> requestFlags = new HashMap<>();
    /**
     * The default sizeOf counts each entry as 1, so at most 60 users are held before the least
     * recently used ones are dropped.
     */
    private final LruCache<String, UserInfo> memoryCache = new LruCache<>(MAX_MEMORY_CACHE_SIZE);

    public static UserInfoProvider get() {
        return instance;
    }

    private UserInfoProvider() {
        // The singleton is never unregistered, so it receives logout events for the life of the
        // process.
        EventBus.getDefault().register(this);
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        Log.i("111111111","11111111111");
        // The assistant account is answered directly, without touching either cache or the
        // network.
        if (QAssistant.compareId(userId)) {
            return QAssistant.getRongUser();
        }

        UserInfo userInfo = obtainUserInfo(userId);
        if (userInfo != null) {
            return userInfo;
        } else {
            // The null returned below tells Rong to wait. The server result arrives later through
            // updateUserInfo's call to refreshUserInfoCache.
            obtainUserInfoFromServer(userId);
        }
        return null;
    }

    /**
     * Looks in memory first, then in the file. A usable file hit is promoted to memory.
     * Synchronized with writeUserIntoFile, so a read never sees a half-written file.
     */
    public synchronized UserInfo obtainUserInfo(String userId) {
        // 从内存中查找
        UserInfo res = memoryCache.get(userId);
        if (res != null) return res;

        // 从缓存中查找
        File userFile = getUserCacheFile(userId);
        if (!userFile.exists()) {
            return null;
        }
        long modifiedHours = getModifiedHours(userFile);
        // Because getModifiedHours truncates, a file is still used at 119 minutes old and deleted
        // from 120 minutes on.
        if (modifiedHours > 1) {
            userFile.delete();
            memoryCache.remove(userId);
            return null;
        }

        String fileText = readString(userFile);
        if (fileText == null) {
            return null;
        }
        ProfileUser user = (new Gson()).fromJson(fileText, ProfileUser.class);
        // Unparseable content or a missing userId is treated as a miss, but the file is left in
        // place.
        if (user == null || user.userId == null) {
            return null;
        }
        QUserInfo userInfo = QUserInfo.from(user);
        memoryCache.put(userId, userInfo);
        return userInfo;
    }

    private void obtainUserInfoFromServer(String userId) {
        getUserInfo(userId, this::updateUserInfo);
    }

    private void getUserInfo(String userId, Callback1<ProfileUser> callback) {
        Log.i("111111111","2222222222");
        String flag = requestFlags.get(userId);
        if (flag != null) return;
        requestFlags.put(userId, userId);

        JSONReqParams params = JSONReqParams.construct()
                .put("userId", userId);

        // The one-element array lets the doFinally lambda refer to the disposable, which is only
        // assigned after the chain is built.
        Disposable[] disposable = new Disposable[1];
        disposable[0] = RetrofitUtil.service()
                .getUserDetailSection(params.getEncryptedJSONString(), params.getMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> compositeDisposable.remove(disposable[0]))
                .subscribe(respond -> {
                    // The flag is cleared before parsing, and on error below as well, so a failed
                    // or rejected response does not block later requests for this id.
                    requestFlags.remove(userId);
                    StringRespond stringRespond = StringRespond.parse(respond, (Context) null);
                    if (stringRespond.isOK()) {
                        // The callback runs only for an OK response, so failures cache nothing.
                        callback.callback((new Gson()).fromJson(stringRespond.data, ProfileUser.class));
                    }
                }, ex -> {
                    requestFlags.remove(userId);
                });
        compositeDisposable.add(disposable[0]);
    }

    /**
     * Same flow as getUserInfo, but it calls getUserDetail and shares the same in-flight flags.
     */
    private void getCompleteUserInfo(String userId, Callback1<ProfileUser> callback) {
        String flag = requestFlags.get(userId);
        if (flag != null) return;
        requestFlags.put(userId, userId);

        JSONReqParams params = JSONReqParams.construct()
                .put("userId", userId)
                .put("isHideVisitor", 1);

        Disposable[] disposable = new Disposable[1];
        disposable[0] = RetrofitUtil.service()
                .getUserDetail(params.getEncryptedJSONString(), params.getMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> compositeDisposable.remove(disposable[0]))
                .subscribe(respond -> {
                    requestFlags.remove(userId);
                    StringRespond stringRespond = StringRespond.parse(respond, (Context) null);
                    if (stringRespond.isOK()) {
                        callback.callback((new Gson()).fromJson(stringRespond.data, ProfileUser.class));
                    }
                }, ex -> {
                    requestFlags.remove(userId);
                });
        compositeDisposable.add(disposable[0]);
    }

    /**
     * The caches and Rong are updated first. The caller's callback then runs 300 ms later through
     * the UI handler. Nothing happens if a request for this id is already in flight.
     */
    public void refreshUserCompletely(String userId, Callback1<ProfileUser> callback1) {
        if (userId == null) return;
        getCompleteUserInfo(userId, user -> {
            updateUserInfo(user);
            if (callback1 != null)
                UIHandler.get().postDelayed(() -> {
                    if (callback1 != null) callback1.callback(user);
                }, 300);
        });
    }

    public void updateUserInfo(ProfileUser user) {
        if (user == null) {
            LogHelper.e("用户信息为空，无法更新");
            return;
        }

        // Only the file write leaves the calling thread. The memory and Rong updates below take
        // effect at once.
        ThreadPool.get().execute(() -> {
            writeUserIntoFile(user);
        });


        QUserInfo userInfo = QUserInfo.from(user);
        memoryCache.put(user.userId, userInfo);
        // update to rongCloud
        RongIM.getInstance().refreshUserInfoCache(userInfo);
    }

    /**
     * Overwrites the user's file with the full ProfileUser as JSON. The write is skipped if
     * ensureFileExist reports failure.
     */
    synchronized public void writeUserIntoFile(ProfileUser user) {
        if (user == null) {
            return;
        }
        File userFile = getUserCacheFile(user.userId);
        if (FileHelper.ensureFileExist(userFile))
            FileHelper.writeText((new Gson()).toJson(user), userFile, false);
    }

    /**
     * Drops both cache levels for one user, then refetches from the server, which updates the
     * caches when it succeeds.
     */
    public void invalidateUser(String userId) {
        if (userId == null) return;
        File file = getUserCacheFile(userId);
        if (file.exists()) {
            boolean delete = file.delete();
            LogHelper.e(String.format("删除用户%s缓存%s", userId, delete));
        }
        memoryCache.remove(userId);
        obtainUserInfoFromServer(userId);
    }

    /**
     * Clears memory and every file in the current account's user folder, then uninitializes Rong's
     * own user info cache.
     */
    public void invalidateCaches() {
        memoryCache.evictAll();
        try {
            File dir = getCacheDirectory();
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (File file : files) {
                    boolean delete = file.delete();
                    if (!delete) {
                        LogHelper.e("删除缓存文件错误%s");
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        RongUserInfoManager.getInstance().uninit();
    }

    synchronized private File getUserCacheFile(String userId) {
        // For example, user id "42" maps to "u42.tmp".
        String fileName = FILE_PREFIX + userId + FILE_EXT_NAME;
        return new File(getCacheDirectory(), fileName);
    }

    /**
     * The path is the usable cache dir, then "/uid" with the logged-in user's id, then "/users";
     * for example, logged-in user 7 gives .../uid7/users. The folder is created if needed on every
     * call, and the call relies on UserManager having a current user.
     */
    public File getCacheDirectory() {
        String uid = String.format("/uid%s", UserManager.get().getUser().userId);
        String basePath = FileHelper.getUsableCacheDir().getAbsolutePath() + uid;
        String path = basePath + CACHE_DIR;
        File file = new File(path);
        FileHelper.ensureDirExist(file);
        return file;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onEvent(LogoutEvent event) {
        memoryCache.evictAll();
    }
}
