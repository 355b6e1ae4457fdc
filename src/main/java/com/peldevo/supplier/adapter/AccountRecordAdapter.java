/*
 * Turns a list of ReceiptInfo records into account_list_item rows for a RecyclerView. Each row
 * shows the reconciliation code, the order count, the pay end time and the amount formatted by
 * AppUtils.parsePrice. The list is held by reference, and setDates swaps it without notifying the
 * view, so callers must notify the adapter after calling it. A listener registered through
 * itemBtnClick receives taps on each row's confirm button, along with the position and item from
 * bind time.
 */
package com.peldevo.supplier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldevo.supplier.R;
import com.peldevo.supplier.model.ReceiptInfo;
import com.peldevo.supplier.utils.AppUtils;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;

public class AccountRecordAdapter extends RecyclerView.Adapter<AccountRecordAdapter.ViewHolder> {

    private ButtonInterface buttonInterface;

    private List<ReceiptInfo> dataList = new ArrayList<>();

    private Context mContext;//上下文

    /**
     * Shared with the caller by reference, not copied. Null is allowed and makes getItemCount
     * report zero rows.
     */
    private List<ReceiptInfo> mDataList;

    public AccountRecordAdapter(Context context, List<ReceiptInfo> datas) {
        this.mContext = context;
        this.mDataList = datas;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView code;
        TextView orderCount;
        TextView amount;
        TextView payEndTimeStr;
        QMUIRoundButton confirmBtn;
        public ViewHolder(View view) {
            super(view);
            code = view.findViewById(R.id.code);
            amount = view.findViewById(R.id.amount);
            payEndTimeStr = view.findViewById(R.id.payEndTimeStr);
            orderCount = view.findViewById(R.id.orderCount);
            confirmBtn = view.findViewById(R.id.confirm_btn);
        }
    }

    //按钮点击事件回调接口
    public void itemBtnClick(ButtonInterface buttonInterface) {
        // Replaces any earlier listener. Passing null turns taps off, because onClick checks for
        // null.
        this.itemBtn = buttonInterface;
    }

    ///声明自定义的接口
    private ButtonInterface itemBtn;

    public interface ButtonInterface {
        void onclick(View view, int position,ReceiptInfo orderGoods);
    }

    public void setDates(List<ReceiptInfo> datas) {
        this.mDataList = datas;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The position and item are captured as finals by the click listener below, so a tap
        // reports the values from the most recent bind.
        final ReceiptInfo item = mDataList.get(position);
        holder.code.setText(item.getReconciliationCode());
        holder.orderCount.setText("单据数量："+ String.valueOf(item.getOrderCount()));
        holder.payEndTimeStr.setText(item.getPayEndTimeStr());
        holder.amount.setText(AppUtils.parsePrice(item.getAmount()));
        // A fresh listener is set on every bind and replaces the one from the holder's previous
        // item, so a recycled button reports its current row.
        holder.confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so one registered after binding
                // still receives taps.
                if (itemBtn!=null){
                    //自定义接口，根据position确定按钮范围，
                    itemBtn.onclick(v, position, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView never calls onBindViewHolder on it.
        return mDataList == null ? 0 : mDataList.size();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the layout's own params apply.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.account_list_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }
}
