/*
 * Turns return-order records into feedback rows built from account_detail_feedback_item. Each row
 * shows the return code, date, formatted amount and a fixed refund icon. A tap on a row calls the
 * one registered callback with that row's position and record. Binding and getItemCount always
 * read whatever list the field holds at that moment.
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
import com.peldevo.supplier.model.ReconciliationInfoReturnDetailItem;
import com.peldevo.supplier.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Same binding as ReturnDetailAdapter but with the feedback row layout; mDataList is public, so
 * outside code can read or replace the rows directly.
 */
public class ReturnDetailFeedbackAdapter extends RecyclerView.Adapter<ReturnDetailFeedbackAdapter.ViewHolder>{

    private Context mContext; //上下文对象
 /**
  * Writing this field from outside has the same effect as setDates: the RecyclerView only sees the
  * change once notified.
  */
 public    List<ReconciliationInfoReturnDetailItem> mDataList;
    private List<ReconciliationInfoReturnDetailItem> dataList = new ArrayList<>();
    private ButtonInterface buttonInterface; //接口回调方法

    /**
     * The row-tap callback. buttonSetOnclick assigns it, and each tap checks it for null.
     */
    private ButtonInterface itemBtn;
    private int pageType;


    /**
     * Caches the icon, time, code and amount views of one inflated feedback row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder  {
        ImageView iconImage;
        TextView time;
        TextView code;
        TextView amount;


        public ViewHolder(View itemView) {
            super(itemView);

            iconImage=itemView.findViewById(R.id.icon_image);
            time=itemView.findViewById(R.id.time);
            code=itemView.findViewById(R.id.code);
            amount=itemView.findViewById(R.id.amount);

         }

    }

    public ReturnDetailFeedbackAdapter(Context context, List<ReconciliationInfoReturnDetailItem> dataList, int pageType) {
        mContext = context;
        // Stores the list reference and pageType as given; no copy of the list is made.
        mDataList = dataList;
        this.pageType = pageType;
    }

    //注册按键点击方法
    public void buttonSetOnclick(ButtonInterface itemBtn){
        this.itemBtn=itemBtn;
    }

    //加载列表项的布局文件
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        // The row is inflated against the parent for its layout params but left unattached, since
        // RecyclerView adds rows itself.
        View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.account_detail_feedback_item,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    //绑定ViewHolder中的数据，数据源和position一起传入
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // position must lie within the current list, or get throws. This can happen when the list
        // is shortened without notifying the adapter.
        final ReconciliationInfoReturnDetailItem item = mDataList.get(position);
        holder.code.setText(item.getReturnOrderCode());
        holder.time.setText(item.getReturnOrderDateStr());
        holder.amount.setText( AppUtils.parsePrice(item.getAmount()));
        //单击几个控件的监听
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // itemBtn is read at tap time, so a callback registered after binding still fires.
                // A rebind replaces the captured position and record.
                if (itemBtn != null) {
                    //调用点击回调方法，将现在位置参数传进去
                    itemBtn.onclick(v, position, item);
                }
            }
        });

        // Glide loads the same local refund drawable for every row, centre-cropped, with the
        // launcher icon as a placeholder.
        Glide.with(mContext)
                .load(R.mipmap.ic_refund_50)
                .centerCrop()//居中剪切
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.iconImage);



    }



    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if( mDataList == null ) return 0;
        return mDataList.size();
    }

    public void setDates(List<ReconciliationInfoReturnDetailItem> Dates) {
        // Has the same effect as assigning mDataList directly; the adapter still needs a notify to
        // redraw.
        mDataList = Dates;
    }

    //自定义按钮点击接口
    public interface ButtonInterface {
        /**
         * Passes the tapped view, the bound position and the bound record.
         */
        void onclick(View view, int position, ReconciliationInfoReturnDetailItem itemInfo);
    }
}
