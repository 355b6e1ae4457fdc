/*
 * Binds verification item records into text-only rows listing SKU name, attribute text, real
 * delivered quantity, invoice text, unit and price. The list is held by reference, and setData or
 * setDates replace it. itemBtnClick stores a callback, and getButtonInterface reads it back.
 */
package com.peldevo.supplier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldevo.supplier.R;
import com.peldevo.supplier.model.VerifyOrderInfoItem;

import java.util.ArrayList;
import java.util.List;

public class ReturnItemlInfodapter extends RecyclerView.Adapter<ReturnItemlInfodapter.ViewHolder> {

    private Context mContext; //上下文对象
    private ButtonInterface buttonInterface; //接口回调方法

    private ButtonInterface itemBtn;
    private List<VerifyOrderInfoItem> mDataList;
    private List<VerifyOrderInfoItem> dataList = new ArrayList<>();
    /**
     * Caches the six text views of one delivery_item_info_item row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder  {

        TextView skuName;
        TextView skuAttribute;
        TextView deliveryRealQuantity;
        TextView invoiceStr;
        TextView unit;
        TextView price;

        public ViewHolder(View itemView) {
            super(itemView);

            skuName=itemView.findViewById(R.id.sku_name);
            skuAttribute=itemView.findViewById(R.id.skuAttribute);
            deliveryRealQuantity=itemView.findViewById(R.id.deliveryRealQuantity);
            invoiceStr=itemView.findViewById(R.id.invoiceStr);
            unit=itemView.findViewById(R.id.unit);
            price=itemView.findViewById(R.id.price);

        }

    }

    public ReturnItemlInfodapter(Context context, List<VerifyOrderInfoItem> dataList) {
        mContext = context;
        // Keeps the caller's list by reference; no copy is made.
        mDataList = dataList;
    }

    //注册按键点击方法
    public void itemBtnClick(ButtonInterface itemBtn){
        this.itemBtn=itemBtn;
    }


    //获取按键点击回调
    public ButtonInterface getButtonInterface(){
        // Returns whatever itemBtnClick last stored, or null if nothing was registered.
        return itemBtn;
    }

    //加载列表项的布局文件
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.delivery_item_info_item,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    //绑定ViewHolder中的数据，数据源和position一起传入
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Price and real delivered quantity are turned into text with toString, so both must be
        // non-null for a bind to succeed. The other fields go to setText exactly as returned.
        final VerifyOrderInfoItem item = mDataList.get(position);
        holder.skuName.setText(item.getSkuName());
        holder.price.setText(item.getPrice().toString());
        holder.deliveryRealQuantity.setText(item.getDeliveryRealQuantity().toString());
        holder.invoiceStr.setText(item.getInvoiceStr());
        holder.skuAttribute.setText(item.getSkuAttribute());
        holder.unit.setText(item.getUnit());

    }

    public void setData(List<VerifyOrderInfoItem> dataList) {
        // setData and setDates both just replace the list reference. The RecyclerView has to be
        // notified afterwards to redraw.
        mDataList = dataList;
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if( mDataList == null ) return 0;
        return mDataList.size();
    }
    public void setDates(List<VerifyOrderInfoItem> dataList) {
        mDataList =dataList;
    }
    //自定义按钮点击接口
    public interface ButtonInterface {
        /**
         * Passes the view, the position and the bound record.
         */
        void onclick(View view, int position, VerifyOrderInfoItem itemInfo);
    }
}
