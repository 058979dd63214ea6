/*
 * Shows a user's profile panel. The fragment is created with a user id argument and reads it in
 * init. initData then asks UserInfoPanelPresenter for that user, and the presenter answers through
 * onGetUserInfo. That method stores the ProfileUser and fills the WeChat area, a three-column
 * description grid, a flexbox tag list, the signature and the photo album. The copy and unlock
 * click handlers read the stored user; a successful unlock calls refresh here, or the parent
 * UserPreviewFragment's refresh, which repeats the same presenter request.
 */
package io.miao.ydchat.ui.user

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.google.android.flexbox.FlexboxLayoutManager

import io.miao.ydchat.R
import io.miao.ydchat.bean.user.ProfileUser
import io.miao.ydchat.kotlin.support.dip2px
import io.miao.ydchat.kotlin.support.gone
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.kotlin.support.toast
import io.miao.ydchat.kotlin.support.visible
import io.miao.ydchat.manager.config.ServerConfig
import io.miao.ydchat.tools.Pair
import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.tools.recylcerview.GridSpacingDecoration
import io.miao.ydchat.ui.user.adapters.UserInfoAlbumAdapter
import io.miao.ydchat.ui.user.adapters.UserInfoDescriptionAdapter
import io.miao.ydchat.ui.user.adapters.UserInfoInterestAdapter
import io.miao.ydchat.ui.user.components.UserContract
import io.miao.ydchat.ui.user.components.UserInfoPanelPresenter
import io.miao.ydchat.ui.user.tools.UserHelper

import kotlinx.android.synthetic.main.fragment_user_info_panel.*

import org.torletor.core.base.mvp.BaseMvpFragment
import org.torletor.core.tools.ClipBoardHelper

class UserInfoPanelFragment : BaseMvpFragment<UserContract.UserInfoPanelView, UserInfoPanelPresenter>(), UserContract.UserInfoPanelView {

    companion object {
        @JvmStatic
        fun newInstance(userId: String): UserInfoPanelFragment {
            val fragment = UserInfoPanelFragment()
            val bundle = Bundle()
            // The key written here must match the one read in init.
            bundle.putString("io.miao.ydchat.ARGUMENT.ID", userId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Stays null until the first onGetUserInfo. The copy handler does nothing while it is null,
     * but both unlock handlers require it to be set.
     */
    var user: ProfileUser? = null
    private lateinit var userId: String
    private val albumAdapter by lazy { UserInfoAlbumAdapter(UserInfoAlbumAdapter.PAGE_USER_DETAIL) }
    /**
     * Shared by reference with descriptionAdapter, so it is cleared and refilled in place rather
     * than replaced; the adapter keeps seeing the same instance.
     */
    private val descriptions: MutableList<Pair<String, String>> = ArrayList()
    private val descriptionAdapter by lazy {
        UserInfoDescriptionAdapter(descriptions)
    }
    private val interests: MutableList<String> = ArrayList()
    private val interestAdapter by lazy {
        UserInfoInterestAdapter(interests)
    }

    override fun init() {
        super.init()
        arguments?.apply {
            // Expects the bundle built by newInstance. A bundle without the id throws here; with
            // no bundle at all, userId stays unset until getUserInfo reads it.
            userId = getString("io.miao.ydchat.ARGUMENT.ID") ?: throw NullPointerException()
        }
    }

    override fun createPresenter(): UserInfoPanelPresenter {
        return UserInfoPanelPresenter()
    }

    override fun setLayoutResource(): Int {
        return R.layout.fragment_user_info_panel
    }

    override fun initView() {
        tv_unlock_photo_info.text = "解锁TA的相册（${ServerConfig.getPhotosConsumeIntegral}钻石），VIP免费"
        albumList.layoutManager = GridLayoutManager(context, 3)
        albumList.adapter = albumAdapter
        // Three columns with 8dp spacing, matching the span count of the GridLayoutManager above.
        albumList.addItemDecoration(GridSpacingDecoration(3, dip2px(8F), false))

        descriptionList.layoutManager = GridLayoutManager(context!!, 3)
        descriptionList.adapter = descriptionAdapter

        interestList.layoutManager = FlexboxLayoutManager(context)
        interestList.adapter = interestAdapter

        // region 微信号相关
        copyWechat.onClick {
            user?.let {
                ClipBoardHelper.setContent(it.wechat)
                toast("已复制")
            }
        }

        unLockWeChat.onClick {
            // After a successful unlock, only the parent reloads, and only if it is a
            // UserPreviewFragment; this fragment is not refreshed directly here.
            UserHelper.unlockWeChat(context!!, user!!) {
                (parentFragment as? UserPreviewFragment)?.refresh()
            }
        }
        // endregion

        // region 解锁相册相关
        ly_unlock_photo.onClick {
            // Only a true result triggers refresh. Refresh reloads the profile so that isGetPhotos
            // and the album visibility are updated.
            presenter.getUnLockPhoto(user!!.userId, object : Callback1<Boolean> {
                override fun callback(success: Boolean) {
                    if (success) {
                        refresh()
                    }
                }
            })
        }
        // endregion
    }

    override fun initData() {
        getUserInfo()
    }

    override fun lazyLoad() {

    }

    fun refresh() {
        getUserInfo()
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo() {
        presenter.getUserInfo(userId)
    }

    override fun onGetUserInfo(user: ProfileUser) {
        this.user = user
        // The WeChat area is hidden on every load, and nothing in this method shows it again. For
        // female users the account text and the button states are still set.
        wechatArea.visibility = View.GONE
        if (user.isFemale) {
            var wechat = user.wechat
            // When the account is already unlocked, the real account and the copy button are
            // shown. Otherwise the text is masked and the unlock button is shown.
            if (!user.notUnlockWeChat()) {
                unLockWeChat.gone()
                copyWechat.visible()
            } else {
                unLockWeChat.visible()
                copyWechat.gone()
                wechat = "******"
            }
            wechatAccount.text = wechat
        }

        descriptions.clear()
        // Each entry is added only when it has a value. Height must be positive, so 170 becomes
        // the value "170cm". String fields must be non-null and not blank. The grid order follows
        // the order of the checks here.
        if (user.height > 0) {
            descriptions.add(Pair("身高", user.height.toString() + "cm"))
        }
        user.education?.apply {
            if (isNotBlank()) {
                descriptions.add(Pair("学历", this))
            }
        }
        user.job?.apply {
            if (isNotBlank()) {
                descriptions.add(Pair("职业", this))
            }
        }
        user.smoking?.apply {
            if (isNotBlank()) {
                descriptions.add(Pair("抽烟", this))
            }
        }
        user.stature?.apply {
            if (isNotBlank()) {
                descriptions.add(Pair("身材", this))
            }
        }
        user.constellation?.apply {
            if (isNotBlank()) {
                descriptions.add(Pair("星座", this))
            }
        }
        user.income?.apply {
            if (isNotBlank()) {
                descriptions.add(Pair("年收入", this))
            }
        }
        user.drink?.apply {
            if (isNotBlank()) {
                descriptions.add(Pair("饮酒", this))
            }
        }
        user.child?.apply {
            if (isNotBlank()) {
                descriptions.add(Pair("孩子", this))
            }
        }
        user.emotion?.apply {
            if (isNotBlank()) {
                descriptions.add(Pair("感情状态", this))
            }
        }
        descriptionAdapter.notifyDataSetChanged()

        // When no entries were added, the whole info area is hidden.
        infoArea.visibility = if (descriptions.isEmpty()) View.GONE else View.VISIBLE

        interests.clear()
        // The tags fully replace the previous list on every load.
        interests.addAll(user.getTags())
        interestAdapter.notifyDataSetChanged()

        tv_signature.text = user.signature
        albumAdapter.setData(user.photos)
        // With no photos, ly_photo and albumList keep whatever visibility they already had, from
        // the layout or from an earlier load.
        if (user.photos.isNotEmpty()) {
            if (user.isSelf) {
                ly_photo.visibility = View.GONE
                albumList.visibility = View.VISIBLE
            } else {
                // For other users, an isGetPhotos of 0 shows the unlock prompt instead of the
                // grid; any other value shows the grid.
                if (user.isGetPhotos == 0) {
                    // 没有解锁
                    ly_photo.visibility = View.VISIBLE
                    albumList.visibility = View.GONE
                } else {
                    // 已解锁
                    ly_photo.visibility = View.GONE
                    albumList.visibility = View.VISIBLE
                }
            }
        }
    }
}
