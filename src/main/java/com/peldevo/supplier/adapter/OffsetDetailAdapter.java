/*
 * Renders ReconciliationInfoOffsetDetailItem records in account_detail_list_item rows showing
 * catalog text, creation time, amount and a fixed icon. onBindViewHolder fills the texts and
 * installs a whole-row click listener that reports to the callback set by buttonSetOnclick. It
 * then loads the icon through Glide, with the launcher icon as placeholder. The list is the
 * caller's reference, and setDates swaps it without notifying.
 */
package com.peldevo.supplier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.peldevo.supplier.R;
import com.peldevo.supplier.model.ReconciliationInfoOffsetDetailItem;

import java.util.ArrayList;
import java.util.List;

public class OffsetDetailAdapter extends RecyclerView.Adapter<OffsetDetailAdapter.ViewHolder> {

    private Context mContext;

    private List<ReconciliationInfoOffsetDetailItem> dataList = new ArrayList<>();

    private ButtonInterface itemBtn;

    private ButtonInterface buttonInterface;

    private int pageType;

    /**
     * Row-tap callback with the view, bind-time position and the item shown in that row.
     */
    public interface ButtonInterface {
        public void onclick(View view, int position, ReconciliationInfoOffsetDetailItem model);        //自定义按钮接口
    }

    /**
     * Caches the icon and three TextViews found once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iconImage;

        TextView time;

        TextView code;

        TextView amount;

        public ViewHolder(View view) {
            super(view);
            iconImage = (ImageView) view.findViewById(R.id.icon_image);
            time = (TextView) view.findViewById(R.id.time);
            code = (TextView) view.findViewById(R.id.code);
            amount = (TextView) view.findViewById(R.id.amount);
        }

    }


    private List<ReconciliationInfoOffsetDetailItem> mDataList;

    /**
     * Stores the caller's list itself, not a copy, along with pageType.
     */
    public OffsetDetailAdapter(Context context, List<ReconciliationInfoOffsetDetailItem> dataList, int pageType) {
        this.mContext = context;
        this.mDataList = dataList;
        this.pageType = pageType;
    }

    // 自定义按钮请求
    public void buttonSetOnclick(ButtonInterface buttonInterface) {
        // Stored in itemBtn, the field the row click listener checks at tap time; a later call
        // replaces it.
        this.itemBtn = buttonInterface;
    }

    /**
     * Reference swap only; follow it with a notify call so the rows redraw.
     */
    public void setDates(List<ReconciliationInfoOffsetDetailItem> mDataList) {
        this.mDataList = mDataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.account_detail_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Only reached for positions below getItemCount, so mDataList is non-null here.
        final ReconciliationInfoOffsetDetailItem item = mDataList.get(position);
        holder.code.setText(item.getCatalog());   //对recyclerview内对象控件赋值
        holder.time.setText(item.getGmtCreateStr());

        // amount must be non-null on every item. It is shown via toString, not through
        // AppUtils.parsePrice as in the other adapters here.
        holder.amount.setText(item.getAmount().toString());



        // A fresh listener replaces the recycled holder's old one. It reports the position
        // captured at bind time, not the holder's current adapter position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemBtn != null) {
                    itemBtn.onclick(view, position, item);
                }
            }
        });

        // The same drawable is loaded for every row. centerCrop scales it to fill the ImageView,
        // and the placeholder shows until the load completes. Glide.with ties the request to
        // mContext's lifecycle when that context is an Activity.
        Glide.with(mContext)
                .load(R.mipmap.ic_adjusts_40)
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.iconImage);
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows, so onBindViewHolder is never called.
        if(mDataList == null){
            return 0;
        }

        return mDataList.size();
    }
}
