/*
 * Supplies the views for a 3D tag cloud of users. Each item inflates a fresh layout showing the
 * user's avatar and nickname, and its popularity is derived from its position.
 */
package io.miao.ydchat.ui.home.home1.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.moxun.tagcloudlib.view.TagsAdapter;

import io.miao.ydchat.R;
import io.miao.ydchat.bean.user.ProfileUser;
import io.miao.ydchat.tools.QImageLoader;

import java.util.List;

public class TagCloudViewAdapter extends TagsAdapter {

    private Context mContext;
    private List<ProfileUser> mList;
    private LayoutInflater inflater;

    public TagCloudViewAdapter(Context context, List<ProfileUser> list) {
        this.mContext = context;
        this.mList = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(Context context, final int position, ViewGroup parent) {
        final ProfileUser info = mList.get(position);
        ViewHolder viewHolder = new ViewHolder();
        // A new view is inflated on every call with no parent, so views are not reused and no
        // parent layout params are applied to the root.
        View view = inflater.inflate(R.layout.layout_3d_item, null);
        viewHolder.iv_star_icon = view.findViewById(R.id.iv_star_icon);
        viewHolder.tv_star_name = view.findViewById(R.id.tv_star_name);
        view.setTag(viewHolder);
        // With an empty avatar, the image view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(info.avatar)) {
            QImageLoader.loadOriginal(viewHolder.iv_star_icon,info.avatar);
        }
        viewHolder.tv_star_name.setText(info.nickname);
        return view;
    }

    class ViewHolder {
        private ImageView iv_star_icon;
        private TextView tv_star_name;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position) ;
    }

    @Override
    public int getPopularity(int position) {
        // Popularity cycles 0 to 9 by position; e.g. item 23 gets 3.
        return position % 10;
    }

    @Override
    public void onThemeColorChanged(View view, int themeColor) {

    }
}
