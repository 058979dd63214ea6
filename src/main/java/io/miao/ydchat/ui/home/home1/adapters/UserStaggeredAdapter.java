/*
 * Binds ProfileUser entries into staggered grid cells showing nickname, city, distance,
 * constellation, age, online status and badges, and opens a user detail page on tap. The type
 * string given at construction decides which detail page opens. It also decides whether, on the
 * "3" list, a non-VIP male viewer sees masked nicknames and blurred avatars.
 */
package io.miao.ydchat.ui.home.home1.adapters;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import io.miao.ydchat.R;
import io.miao.ydchat.bean.constants.user.Genders;
import io.miao.ydchat.bean.user.ProfileUser;
import io.miao.ydchat.manager.PageGuider;
import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.tools.Colors;
import io.miao.ydchat.tools.QImageLoader;

import java.util.List;

import org.torletor.core.adapter.FastAdapter;
import org.torletor.core.adapter.ViewHolder;

public class UserStaggeredAdapter extends FastAdapter<ProfileUser> {
    private String type;
    /**
     * The same list handed to the base adapter, kept here so the click handler can look up the
     * tapped user by adapter position.
     */
    private final List<ProfileUser> users;


    public UserStaggeredAdapter(String type, List<ProfileUser> users) {
        super(users, R.layout.item_staggered_grid);
        this.type = type;
        this.users = users;
    }

    @Override
    protected void onHolderCreated(ViewHolder holder) {
        holder.itemView.setOnClickListener(v -> {
            // Position is read at click time because the holder is rebound to other rows; a
            // negative value means the holder is no longer bound to an item, so the click is
            // ignored.
            int position = holder.getAdapterPosition();
            if (position < 0) {
                return;
            }
            ProfileUser user = users.get(position);
            // The "3" list opens the VIP-list variant of the detail page, and every other type
            // uses the default one.
            if (type.equals("3")) {
                PageGuider.userDetailsFromVipList(v.getContext(), user.userId);
            } else {
                PageGuider.userDetails(v.getContext(), user.userId);
            }

        });
    }

    @Override
    protected void onBindHolderData(ViewHolder holder, int position, ProfileUser user) {
        // On the "3" list, non-VIP users with sex 1 see the entries masked
        boolean vipHide = false;
        if (type.equals("3")) {
            if (UserManager.get().getUser().isVip()) {
                vipHide = false;
            } else {
                if (UserManager.get().getUser().sex == Genders.MALE) {
                    vipHide = true;
                } else {
                    vipHide = false;
                }
            }
        }

        // A null or empty nickname shows the placeholder text even when masking is on; only real
        // nicknames are replaced by asterisks.
        if (user.nickname == null || user.nickname.isEmpty()) {
            holder.text(R.id.tvNickName, "未设置");
        } else {
            holder.text(R.id.tvNickName, vipHide ? "****" : user.nickname);
        }
        // The city text and its separator view are shown or hidden together.
        if (user.cityName != null && !user.cityName.isEmpty()) {
            holder.text(R.id.type_name, user.cityName);

            holder.findViewById(R.id.type_name).setVisibility(View.VISIBLE);
            holder.findViewById(R.id.view_distance).setVisibility(View.VISIBLE);
        } else {
            holder.findViewById(R.id.type_name).setVisibility(View.GONE);
            holder.findViewById(R.id.view_distance).setVisibility(View.GONE);
        }
        if (user.isVip()) {
            holder.findViewById(R.id.img_vip).setVisibility(View.VISIBLE);
        } else {
            holder.findViewById(R.id.img_vip).setVisibility(View.GONE);
        }
        // The img_real badge is hidden for male users and shown for every other sex value.
        if (user.sex == Genders.MALE) {
            holder.findViewById(R.id.img_real).setVisibility(View.GONE);
        } else {
            holder.findViewById(R.id.img_real).setVisibility(View.VISIBLE);
        }
        // Distance is a string with km appended as is; clearing the text in the else branch keeps
        // a recycled cell from showing the previous user's value.
        if (user.distance != null && !user.distance.isEmpty()) {
            holder.text(R.id.tvDistance, user.distance + "km");
            holder.findViewById(R.id.view_one).setVisibility(View.VISIBLE);
        } else {
            holder.text(R.id.tvDistance, "");
            holder.findViewById(R.id.view_one).setVisibility(View.GONE);
        }

        if ((user.constellation != null && !user.constellation.isEmpty())) {
            holder.findViewById(R.id.view_Constellation).setVisibility(View.VISIBLE);
            holder.text(R.id.tvConstellation, user.constellation);
        } else {
            holder.text(R.id.tvConstellation, "");
            holder.findViewById(R.id.view_Constellation).setVisibility(View.GONE);
        }

        holder.text(R.id.tv_age, user.age + "岁");
        holder.text(R.id.tvStatus, user.getOnlineStatusText());
        holder.background(R.id.viewStatus, user.isOnline() ? R.drawable.shape_user_online : R.drawable.shape_user_offline);
        holder.textColor(R.id.tvStatus, user.isOnline() ? Color.WHITE : Colors.getColor(R.color.colorListDescription));

        ImageView ivAvatar = holder.findViewById(R.id.iv);
        // Masked cells load a blurred image from getAvatarUrl, while normal cells load the raw
        // avatar field directly.
        if (vipHide) {
            QImageLoader.loadBlurred(ivAvatar,user.getAvatarUrl(),25,8);
        } else {
            QImageLoader.loadOriginal(ivAvatar,user.avatar);
        }
    }

}
