/*
 * Binds order items into signature rows with the SKU name, a joined attribute string, requested
 * and delivered quantities with the unit, formatted purchase price and return quantity. Every text
 * view is rewritten on each bind, so recycled rows carry nothing over. The list is held by
 * reference and swapped through setDates. A callback can be stored through buttonSetOnclick.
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

public class ReturnOrderItemAdapter extends RecyclerView.Adapter<ReturnOrderItemAdapter.ViewHolder> {

    private Context mContext; //上下文对象
    private ButtonInterface buttonInterface; //接口回调方法

    private List<OrderItem> mDataList;
    private List<OrderItem> dataList = new ArrayList<>();
    /**
     * Caches the six text views of one signature_sku_list_item row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder  {

        TextView skuName;
        TextView skuAttribute;
        TextView requestionQuantity;
        TextView  deliveryQuantity;
        TextView  price;
        TextView  signatureQuantity;

        public ViewHolder(View itemView) {
            super(itemView);

            skuName=itemView.findViewById(R.id.sku_name);
            skuAttribute=itemView.findViewById(R.id.sku_attribute);
            requestionQuantity=itemView.findViewById(R.id.requestionQuantity);
            deliveryQuantity=itemView.findViewById(R.id.deliveryQuantity);
            price=itemView.findViewById(R.id.sku_price);
            signatureQuantity=itemView.findViewById(R.id.signatureQuantity);



        }

    }

    public ReturnOrderItemAdapter(Context context, List<OrderItem> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    //注册按键点击方法
    public void buttonSetOnclick(ButtonInterface buttonInterface){
        // Stores the callback in buttonInterface.
        this.buttonInterface=buttonInterface;
    }


    //加载列表项的布局文件
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.signature_sku_list_item,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    //绑定ViewHolder中的数据，数据源和position一起传入
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final OrderItem item = mDataList.get(position);
        holder.skuName.setText(item.getSkuName());
        // Builds "name(value)" for each attribute and joins the entries with "、". For example,
        // Color/Red followed by Size with an empty value gives "Color(Red)、Size". The relation
        // list and each attribute name must be non-null, since size and equals are called on them.
        String skuAttribute = "";
        for(int i=0;i<item.getSkuAttributeRelation().size();i++){
            SkuAttributeRelation skuAttributeRelation = item.getSkuAttributeRelation().get(i);
            String attributeAndValue = "";
            if( !skuAttributeRelation.getAttributeName().equals("")){
                attributeAndValue +=  skuAttributeRelation.getAttributeName();
            }
            // A null or empty value leaves the entry as the bare name, with no parentheses.
            if( skuAttributeRelation.getAttributeValue() != null && !skuAttributeRelation.getAttributeValue().equals("") ){
                attributeAndValue = attributeAndValue + "(" + skuAttributeRelation.getAttributeValue() + ")";
            }
            // The separator is added only once skuAttribute is non-empty. Empty entries before the
            // first non-empty one add nothing, but an empty entry after it still adds a lone "、".
            if(skuAttribute.equals("")){
                skuAttribute += attributeAndValue;
            }else{
                skuAttribute += "、" + attributeAndValue;
            }
        }
        holder.skuAttribute.setText(skuAttribute);
        // The unit directly follows each quantity, with no separator between them.
        holder.requestionQuantity.setText(item.getRequestionQuantity() + item.getUnit());
        holder.deliveryQuantity.setText(item.getDeliveryQuantity() + item.getUnit());
        // The purchase price is formatted by AppUtils.parsePrice, like the price in
        // OrderSkuItemRecyclerAdapter.
        holder.price.setText( AppUtils.parsePrice(item.getPurchasePrice()));
        holder.signatureQuantity.setText(item.getReturnQuantity());

    }



    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if( mDataList == null ) return 0;
        return mDataList.size();
    }
    public void setDates(List<OrderItem> dataList) {
        // Replaces the reference only; notify the RecyclerView afterwards so rows match the new
        // list.
        mDataList =dataList;
    }
    //自定义按钮点击接口
    public interface ButtonInterface {
        /**
         * This callback carries no record, only the view and position, unlike the other adapters'
         * interfaces.
         */
        void onclick(View view, int position);
    }
}
