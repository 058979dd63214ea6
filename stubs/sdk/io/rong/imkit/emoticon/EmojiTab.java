/* Stand-in for the Rong Cloud IM SDK (not served here): the built-in emoji tab. */
package io.rong.imkit.emoticon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * A grid of Unicode emoji; the last cell is a delete key.
 */
public class EmojiTab implements IEmoticonTab {
    private static final String DELETE = "\u232B";
    private static final int[] CODE_POINTS = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609, 0x1F60A, 0x1F60B,
            0x1F60D, 0x1F618, 0x1F61A, 0x1F61C, 0x1F61D, 0x1F60E, 0x1F60F, 0x1F612, 0x1F613, 0x1F614,
            0x1F616, 0x1F61E, 0x1F620, 0x1F621, 0x1F622, 0x1F623, 0x1F625, 0x1F628, 0x1F62A, 0x1F62D,
            0x1F630, 0x1F631, 0x1F632, 0x1F633, 0x1F635, 0x1F637, 0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F,
            0x1F4AA, 0x1F339, 0x1F381, 0x1F389, 0x2764, 0x1F494, 0x1F31F, 0x1F525
    };

    private IEmojiItemClickListener listener;
    private View pager;

    public void setOnItemClickListener(IEmojiItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Drawable obtainTabDrawable(Context context) {
        return ContextCompat.getDrawable(context, android.R.drawable.btn_star_big_off);
    }

    @Override
    public View obtainTabPager(Context context) {
        if (pager != null) return pager;
        // The stub shows all 48 Unicode emoji in one 8-column grid, with a single delete cell at
        // the end. IMKit's emoji tab instead pages its emoji in a ViewPager with a page indicator
        // and puts a delete key on every page.
        GridView grid = new GridView(context);
        grid.setNumColumns(8);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setSelector(android.R.color.transparent);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return CODE_POINTS.length + 1;
            }

            @Override
            public String getItem(int position) {
                return position == CODE_POINTS.length ? DELETE : new String(Character.toChars(CODE_POINTS[position]));
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                tv.setTextColor(Color.DKGRAY);
                int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                        parent.getResources().getDisplayMetrics());
                tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
                tv.setText(getItem(position));
                return tv;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (listener == null) return;
            if (position == CODE_POINTS.length) listener.onDeleteClick();
            else listener.onEmojiClick(new String(Character.toChars(CODE_POINTS[position])));
        });
        pager = grid;
        return pager;
    }

    @Override
    public void onTableSelected(int position) {
    }
}
