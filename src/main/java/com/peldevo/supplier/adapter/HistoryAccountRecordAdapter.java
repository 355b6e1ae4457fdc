/*
 * Lists ReceiptInfo records in history_account_list_item rows showing reconciliation code, a
 * labelled order count, pay end time and formatted amount. A callback set through itemBtnClick is
 * invoked when a whole row is tapped. It receives the tapped view, the bound position and that
 * record. The list is held by reference, and setDates only swaps it, so a notify call must follow.
 */
package com.peldevo.supplier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldevo.supplier.R;
import com.peldevo.supplier.model.ReceiptInfo;
import com.peldevo.supplier.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryAccountRecordAdapter extends RecyclerView.Adapter<HistoryAccountRecordAdapter.ViewHolder>{

    private Context mContext;

    private List<ReceiptInfo> dataList = new ArrayList<>();

    private ButtonInterface itemBtn;

    private ButtonInterface buttonInterface;

    /**
     * Row-tap callback carrying the view, position and the ReceiptInfo shown in that row.
     */
    public interface ButtonInterface {
        public void onclick(View view, int position, ReceiptInfo ReceiptInfo);        //自定义按钮接口
    }


    /**
     * Caches the four TextViews of one row for reuse across binds.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        TextView code;
        TextView amount;
        TextView payEndTimeStr;
        TextView orderCount;

        public ViewHolder(View view){
            super(view);
            code=(TextView) view.findViewById(R.id.code);
            amount=(TextView) view.findViewById(R.id.amount);
            payEndTimeStr=(TextView) view.findViewById(R.id.payEndTimeStr);
            orderCount=(TextView) view.findViewById(R.id.orderCount);

        }

    }


    private List<ReceiptInfo> mDataList;

    public HistoryAccountRecordAdapter(Context context, List<ReceiptInfo> dataList){
        this.mContext=context;
        this.mDataList=dataList;
    }

    /**
     * Replaces any earlier callback; with none set, taps on rows do nothing.
     */
    public void itemBtnClick(ButtonInterface buttonInterface){
        this.itemBtn=buttonInterface;
    }

    /**
     * Swaps the list reference without notifying the RecyclerView.
     */
    public void setDates(List<ReceiptInfo> mDataList){
        this.mDataList = mDataList;
    }

    @Override
    public void onBindViewHolder(HistoryAccountRecordAdapter.ViewHolder holder, int position) {
        // Declared final so the click listener below can capture the record for this bind.
        final ReceiptInfo item = mDataList.get(position);
        holder.code.setText(item.getReconciliationCode());   //对recyclerview内对象控件赋值
        // The count is appended after a fixed label, so a count of 3 shows the label followed by
        // 3.
        holder.orderCount.setText("单据数量：" + String.valueOf(item.getOrderCount()));
        holder.payEndTimeStr.setText(item.getPayEndTimeStr());
        holder.amount.setText(AppUtils.parsePrice(item.getAmount()));

        // Each bind sets a new listener, replacing the one from the holder's previous position.
        // The listener captures position and item at bind time, so if rows move without a rebind
        // the callback gets those values rather than the current adapter position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // itemBtn is read at tap time, so a callback set after binding still receives
                // taps.
                if(itemBtn != null){
                    itemBtn.onclick(view, position, item);
                }
            }
        });
    }

    @Override
    public HistoryAccountRecordAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(parent.getContext())
                .inflate(R.layout.history_account_list_item,parent,false);
        HistoryAccountRecordAdapter.ViewHolder viewHolder=new HistoryAccountRecordAdapter.ViewHolder(view);

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows rather than a NullPointerException.
        if(mDataList == null){
            return 0;
        }
        return mDataList.size();
    }
}
