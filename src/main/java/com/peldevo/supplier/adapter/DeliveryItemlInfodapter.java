/*
 * Shows a list of VerifyOrderInfoItem records in a RecyclerView, one delivery_item_info_item row
 * per record, with name, attribute, real delivered quantity, invoice text, unit and price. The
 * adapter keeps the caller's list in mDataList. The constructor, setData and setDates all just
 * swap that reference, so the caller must call a notify method afterwards for rows to redraw.
 * getItemCount sizes the list and treats null as empty; RecyclerView then calls onCreateViewHolder
 * to make rows and onBindViewHolder to fill them by position. A ButtonInterface can be stored with
 * itemBtnClick and read back with getButtonInterface.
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

public class DeliveryItemlInfodapter extends RecyclerView.Adapter<DeliveryItemlInfodapter.ViewHolder>{

    private Context mContext;

    private List<VerifyOrderInfoItem> dataList = new ArrayList<>();

    private ButtonInterface itemBtn;

    private ButtonInterface buttonInterface;

    /**
     * Callback shape for a row action: the clicked view, its adapter position and the record at
     * that position.
     */
    public interface ButtonInterface {
        public void onclick(View view, int position, VerifyOrderInfoItem model);
    }

    /**
     * Caches the six TextViews of one row, so binding does not search the layout again each time a
     * recycled row is reused.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        TextView skuName;

        TextView skuAttribute;

        TextView deliveryRealQuantity;

        TextView invoiceStr;

        TextView unit;

        TextView price;

        public ViewHolder(View view){
            super(view);
            skuName=(TextView) view.findViewById(R.id.sku_name);
            skuAttribute=(TextView) view.findViewById(R.id.skuAttribute);
            deliveryRealQuantity=(TextView) view.findViewById(R.id.deliveryRealQuantity);
            invoiceStr=(TextView) view.findViewById(R.id.invoiceStr);
            unit=(TextView) view.findViewById(R.id.unit);
            price=(TextView) view.findViewById(R.id.price);
        }

    }

    /**
     * The list actually rendered. It is the caller's own list object, not a copy, so edits the
     * caller makes to it appear once the adapter is notified.
     */
    private List<VerifyOrderInfoItem> mDataList;

    public DeliveryItemlInfodapter(Context context, List<VerifyOrderInfoItem> dataList){
        this.mContext=context;
        this.mDataList=dataList;
    }

    /**
     * Stores the callback in itemBtn, the field getButtonInterface returns; a later call replaces
     * the earlier one.
     */
    public void itemBtnClick(ButtonInterface buttonInterface){
        this.itemBtn=buttonInterface;
    }


    public ButtonInterface getButtonInterface() {
        return itemBtn;
    }

    public void setData(List<VerifyOrderInfoItem> data){
        this.mDataList = data;
    }

    /**
     * Same effect as setData: either one replaces the reference without notifying, so call
     * notifyDataSetChanged after it.
     */
    public void setDates(List<VerifyOrderInfoItem> mDataList){
        this.mDataList = mDataList;
    }

    @Override
    public DeliveryItemlInfodapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype){
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout's width and height parameters apply.
        View view=LayoutInflater.from(parent.getContext())
                .inflate(R.layout.delivery_item_info_item,parent,false);
        DeliveryItemlInfodapter.ViewHolder viewHolder=new DeliveryItemlInfodapter.ViewHolder(view);

        return viewHolder;
    }
    @Override
    public void onBindViewHolder(DeliveryItemlInfodapter.ViewHolder holder, int position) {
        // Only called for positions below getItemCount, so mDataList is non-null here.
        // deliveryRealQuantity and price are converted with toString, so both must be non-null on
        // every item or binding throws NullPointerException.
        VerifyOrderInfoItem item = mDataList.get(position);
        holder.skuName.setText(item.getSkuName());   //对recyclerview内对象控件赋值
        holder.deliveryRealQuantity.setText(item.getDeliveryRealQuantity().toString());
        holder.invoiceStr.setText(item.getInvoiceStr());
        holder.skuAttribute.setText(item.getSkuAttribute());
        holder.unit.setText(item.getUnit());
        holder.price.setText(item.getPrice().toString());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing, so onBindViewHolder is never reached
        // while the list is unset.
        if(mDataList == null){
            return 0;
        }
        return mDataList.size();
    }
}
