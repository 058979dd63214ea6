/*
 * Lists who picked a red envelope in a RecyclerView. Position 0 is a header that sums up the
 * bundle, and each later position n shows records[n-1]. setData copies the picked records and the
 * best-fortune id out of an EnvelopeDetails and redraws the whole list. The item count is the
 * number of records plus one, so the header row exists even before any data arrives; its text
 * stays blank until details are set.
 */
package io.miao.ydchat.ui.im.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.miao.ydchat.R;
import io.miao.ydchat.manager.config.ServerConfig;
import io.miao.ydchat.tools.Colors;
import io.miao.ydchat.tools.QImageLoader;
import io.miao.ydchat.ui.im.bean.EnvelopeBundle;
import io.miao.ydchat.ui.im.bean.EnvelopeDetails;
import io.miao.ydchat.ui.im.bean.PickedRecord;

import java.util.ArrayList;
import java.util.List;

import org.torletor.core.adapter.ViewHolder;

public class RedEnvelopeRecordsAdapter extends RecyclerView.Adapter<ViewHolder> {
  private static final int TYPE_HEADER = 1;
  private static final int TYPE_ITEM = 2;

  private EnvelopeDetails details;
  private List<PickedRecord> records = new ArrayList<>();

  private String bestFortuneUserId;

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    if (viewType == TYPE_HEADER) {
      return new HeaderHolder(inflater.inflate(R.layout.item_red_envelope_header, parent, false));
    }
    return new ItemHolder(inflater.inflate(R.layout.item_red_envelope_records, parent, false));
  }

  @Override public void onBindViewHolder(ViewHolder holder, int position) {
    if (holder instanceof HeaderHolder && details != null) {
      EnvelopeBundle bundle = details.bonusDetail;
      if (bundle == null) return;
      // Example: getCount 3, bonusCount 5, picked "12.5" and bonus 20 give
      // "已领取3/5个，共12.5<name>/20.0<name>", where <name> is ServerConfig.integralName. The float
      // bonus prints as "20.0".
      holder.text(R.id.tvContent, String.format("已领取%s/%s个，共%s%s/%s%s",
          bundle.getCount, bundle.bonusCount,
          bundle.getPickedBonus(), ServerConfig.integralName,
          bundle.bonus, ServerConfig.integralName));
    } else if (holder instanceof ItemHolder) {
      // Subtract one because the header takes position 0.
      PickedRecord record = records.get(position - 1);
      holder.image(R.id.ivFace, QImageLoader.getAvatarUrl(record.receiveAvatar));
      holder.text(R.id.tvNickName, record.receiveNickname);
      holder.text(R.id.tvTime, record.createTime);
      // Only the record whose receiver id equals the resolved best-fortune id gets the badge. When
      // none was resolved the id is null, and no row matches.
      holder.setVisibility(R.id.tvBestFortune, record.receiveUserId.equals(bestFortuneUserId) ? View.VISIBLE : View.GONE);

      // Example: with 3 records the count is 4, so position 3 is last. It drops the divider line
      // and uses the dedicated drawable, while other rows get the flat gray color.
      boolean isLastItem = getItemCount() - 1 == position;
      holder.setVisibility(R.id.line, isLastItem ? View.GONE : View.VISIBLE);
      if (isLastItem) {
        holder.itemView.setBackgroundResource(R.drawable.bg_red_envelope_records_item);
      } else {
        holder.itemView.setBackgroundColor(Colors.getColor(R.color.colorGrayBackground));
      }
    }
  }

  @Override public int getItemCount() {
    return records.size() + 1;
  }

  /**
   * A null argument leaves the earlier data and the view unchanged.
   */
  public void setData(EnvelopeDetails details) {
    if (details == null) {
      return;
    }
    this.details = details;
    records.clear();
    records.addAll(details.getPickedRecords());
    // Reading this id first triggers resolveValuableInfo, which also records the envelope's state.
    bestFortuneUserId = details.getBestFortuneUserId();
    notifyDataSetChanged();
  }

  @Override public int getItemViewType(int position) {
    return position == 0 ? TYPE_HEADER : TYPE_ITEM;
  }

  private static class ItemHolder extends ViewHolder {
    public ItemHolder(View itemView) {
      super(itemView);
    }
  }

  private static class HeaderHolder extends ViewHolder {
    public HeaderHolder(View itemView) {
      super(itemView);
    }
  }
}
