// Stand-in for TagCloudView (not served here): supplies the views of a 3D tag cloud.
package com.moxun.tagcloudlib.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class TagsAdapter {

    public abstract int getCount();

    public abstract View getView(Context context, int position, ViewGroup parent);

    public abstract Object getItem(int position);

    /** Weight of the tag, used for its colour/size in the cloud. */
    public abstract int getPopularity(int position);

    /** Called when the tag's colour changes as it turns in the cloud. */
    public abstract void onThemeColorChanged(View view, int themeColor);
}
