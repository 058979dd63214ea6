/*
 * Renders ServerArea entries where consecutive entries with the same pinyin value form a group. A
 * header showing that pinyin appears on the first row of each group, and a divider is drawn under
 * a row when the next row is in the same group. Rows reuse views through a Holder stored as the
 * view tag. Search mode hides every header and draws a divider under every row except the last.
 */
package io.miao.ydchat.tools.components;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.miao.ydchat.R;
import io.miao.ydchat.manager.config.ServerArea;

import java.util.List;

public class CityLocationAdapter extends BaseAdapter {

    /**
     * Held by reference rather than copied, and it must be ordered by pinyin for each group's
     * header to appear only once.
     */
    private List<ServerArea> cityList;
    private boolean isSearchMode;

    public CityLocationAdapter(List<ServerArea> cityList) {
        this.cityList = cityList;
    }

    @Override public int getCount() { return cityList.size(); }

    @Override public Object getItem(int position) { return cityList.get(position); }

    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_city_location, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else holder = (Holder) convertView.getTag();

        ServerArea model = cityList.get(position);

        boolean isAlphabetShow;
        if (position != 0) {
            ServerArea prevModel = cityList.get(position - 1);
            // For pinyin values A, A, B, headers show on rows 0 and 2 only.
            isAlphabetShow = !model.pinyin.equals(prevModel.pinyin);
        } else isAlphabetShow = true;
        isAlphabetShow = isSearchMode ? false : isAlphabetShow;

        holder.tvAlphabet.setVisibility(isAlphabetShow ? View.VISIBLE : View.GONE);
        holder.tvAlphabet.setText(model.pinyin);
        holder.tvCity.setText(model.cityName);

        boolean drawLine;
        // Continuing A, A, B: row 0 gets a line because the next row is also A, row 1 gets none
        // because the next row is B, and row 2 gets none as the last row.
        if (position != getCount() - 1) {
            ServerArea nextModel = cityList.get(position+1);
            drawLine = isSearchMode || model.pinyin.equals(nextModel.pinyin);
        } else drawLine = false;
        holder.line.setVisibility(drawLine ? View.VISIBLE : View.GONE);
        return convertView;
    }

    static class Holder{
        View itemView;
        @BindView(R.id.tvAlphabet) TextView tvAlphabet;
        @BindView(R.id.line) View line;
        @BindView(R.id.tvCity) TextView tvCity;

        public Holder(View itemView) {
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Takes effect only when rows are next drawn; nothing here refreshes the list.
     */
    public void setSearchMode(boolean searchMode) { isSearchMode = searchMode; }
}
