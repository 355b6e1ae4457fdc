/*
 * Renders OrderItem rows for a delivery list in delivery_sku_list_item, showing name, a joined
 * attribute string, requested and delivered quantities with unit, and purchase price. The caller's
 * list is held by reference. setDates swaps it without notifying, so a notify call must follow.
 * onBindViewHolder first builds the attribute text by walking the item's SkuAttributeRelation
 * list, then fills the views cached in the ViewHolder.
 */
package com.peldevo.supplier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldevo.supplier.R;
import com.peldevo.supplier.model.OrderItem;
import com.peldevo.supplier.model.SkuAttributeRelation;
import com.peldevo.supplier.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class DeliverySkuAdapter extends RecyclerView.Adapter<DeliverySkuAdapter.ViewHolder>{

    private Context mContext;

    private List<OrderItem> dataList = new ArrayList<>();

    private ButtonInterface buttonInterface;

    /**
     * Callback with the clicked view and its position; buttonSetOnclick stores one in
     * buttonInterface.
     */
    public interface ButtonInterface {
        public void onclick(View view, int position);        //自定义按钮接口
    }

    /**
     * Holds the five TextViews looked up once per inflated row and reused as the row is recycled
     * while scrolling.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        TextView skuName;
        TextView skuAttribute;
        TextView requestionQuantity;
        TextView deliveryQuantity;
        TextView price;

        public ViewHolder(View view){
            super(view);
            skuName=(TextView) view.findViewById(R.id.sku_name);
            skuAttribute=(TextView) view.findViewById(R.id.sku_attribute);
            requestionQuantity=(TextView) view.findViewById(R.id.requestionQuantity);
            deliveryQuantity=(TextView) view.findViewById(R.id.deliveryQuantity);
            price=(TextView) view.findViewById(R.id.sku_price);
        }

    }

    private List<OrderItem> mDataList;

    public DeliverySkuAdapter(Context context, List<OrderItem> dataList){
        this.mContext=context;
        this.mDataList=dataList;
    }

    // 自定义按钮请求
    public void buttonSetOnclick(ButtonInterface buttonInterface) {
        this.buttonInterface = buttonInterface;
    }


    /**
     * Replaces the list reference only. Call notifyDataSetChanged or a finer notify method
     * afterwards, or getItemCount and the drawn rows can disagree.
     */
    public void setDates(List<OrderItem> mDataList){
        this.mDataList = mDataList;
    }

    @Override
    public void onBindViewHolder(DeliverySkuAdapter.ViewHolder holder, int position) {
        OrderItem item = mDataList.get(position);
        holder.skuName.setText(item.getSkuName());   //对recyclerview内对象控件赋值
        // Each relation becomes name(value), or the name alone when the value is null or empty, or
        // (value) when the name is empty. Pieces are joined with 、, so Color/Red and Size/null
        // give Color(Red)、Size.
        String attributeStr = "";
        for (int i = 0; i < item.getSkuAttributeRelation().size(); i++){
            SkuAttributeRelation relation = item.getSkuAttributeRelation().get(i);
            String attribute = "";
            // equals is called on the name directly, so every relation needs a non-null name, and
            // getSkuAttributeRelation must return a non-null list.
            if (!relation.getAttributeName().equals("")){
                attribute = relation.getAttributeName();
            }
            if (relation.getAttributeValue() != null && !relation.getAttributeValue().equals("")){
                attribute = attribute + "(" + relation.getAttributeValue() + ")";
            }
            // No separator while nothing has been joined yet, so an empty first attribute adds
            // none.
            if (attributeStr.equals("")){
                attributeStr = attributeStr + attribute;
            }
            else{
                // A relation with both name and value empty still adds a separator once text
                // exists: Color/Red followed by an empty pair gives Color(Red)、.
                attributeStr = attributeStr + "、" + attribute;
            }
        }
        holder.skuAttribute.setText(attributeStr);
        // Quantity and unit are concatenated with no space between them, so 5 and kg show as 5kg.
        holder.requestionQuantity.setText(item.getRequestionQuantity() + item.getUnit());
        holder.deliveryQuantity.setText(item.getDeliveryQuantity() + item.getUnit());
        // The price is formatted by AppUtils.parsePrice, unlike the toString used in
        // DeliveryItemlInfodapter.
        holder.price.setText(AppUtils.parsePrice(item.getPurchasePrice()));
    }

    @Override
    public DeliverySkuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view=LayoutInflater.from(parent.getContext())
                .inflate(R.layout.delivery_sku_list_item,parent,false);
        DeliverySkuAdapter.ViewHolder viewHolder=new DeliverySkuAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so binding never indexes into it.
        if(mDataList == null){
            return 0;
        }
        return mDataList.size();
    }
}
