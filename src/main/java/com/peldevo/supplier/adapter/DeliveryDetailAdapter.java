/*
 * Turns ReconciliationInfoDeliveryDetailItem entries into account_detail_list_item rows. Each row
 * shows the out code, the delivery date, the amount formatted by AppUtils.parsePrice and a fixed
 * delivery icon loaded through Glide. The list is held by reference, and setDates swaps it without
 * notifying, so callers must notify the adapter afterwards. A listener set through
 * buttonSetOnclick receives taps on the whole row, along with the bound position and item.
 * pageType is stored at construction but never read in this class.
 */
package com.peldevo.supplier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.peldevo.supplier.R;
import com.peldevo.supplier.model.ReconciliationInfoDeliveryDetailItem;
import com.peldevo.supplier.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class DeliveryDetailAdapter extends RecyclerView.Adapter<DeliveryDetailAdapter.ViewHolder> {

    private ButtonInterface buttonInterface;

    private List<ReconciliationInfoDeliveryDetailItem> dataList = new ArrayList<>();

    private Context mContext;//上下文

    /**
     * Shared with the caller by reference. Null is allowed and makes getItemCount report zero
     * rows.
     */
    private List<ReconciliationInfoDeliveryDetailItem> mDataList;

    private int pageType;

    public DeliveryDetailAdapter(Context context, List<ReconciliationInfoDeliveryDetailItem> datas, int pageType) {
        this.mContext = context;
        this.mDataList = datas;
        this.pageType = pageType;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView code;
        TextView time;
        TextView amount;
        ImageView iconImage;
        public ViewHolder(View view) {
            super(view);
            iconImage = view.findViewById(R.id.icon_image);
            time = view.findViewById(R.id.time);
            code = view.findViewById(R.id.code);
            amount = view.findViewById(R.id.amount);
        }
    }

    //按钮点击事件回调接口
    public void buttonSetOnclick(ButtonInterface buttonInterface) {
        // Replaces any earlier listener. Null disables taps, because onClick checks for it.
        this.itemBtn = buttonInterface;
    }

    ///声明自定义的接口
    private ButtonInterface itemBtn;

    public interface ButtonInterface {
        void onclick(View view, int position, ReconciliationInfoDeliveryDetailItem detail);
    }

    public void setDates(List<ReconciliationInfoDeliveryDetailItem> datas) {
        this.mDataList = datas;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The position and item are captured as finals for the click listener, so a tap reports
        // the values from the latest bind.
        final ReconciliationInfoDeliveryDetailItem item = mDataList.get(position);
        holder.code.setText(item.getOutCode());
        holder.time.setText(item.getDeliverDateStr());
        holder.amount.setText(AppUtils.parsePrice(item.getAmount()));
        // The whole row is clickable here, not a single button. Rebinding replaces the listener,
        // so a recycled row reports its new item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so registering it after binding still works.
                if (itemBtn!=null){
                    //自定义接口，根据position确定按钮范围，
                    itemBtn.onclick(v, position, item);
                }
            }
        });
        // The icon is the same bundled resource for every row. ic_launcher shows until Glide
        // finishes loading it.
        Glide.with(mContext).load(R.mipmap.ic_delivery_40).centerCrop().placeholder(R.mipmap.ic_launcher).into(holder.iconImage);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever bound from it.
        return mDataList == null ? 0 : mDataList.size();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.account_detail_list_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }
}
