/*
 * Shows OrderItem rows on the dispatch screen with dispatch_sku_list_item: name, joined
 * attributes, unit, formatted purchase price, and requested, still-needed and delivered
 * quantities, each followed by the unit. Binding follows the same path as DeliverySkuAdapter.
 * getItemCount sizes the list, treating null as no rows, onCreateViewHolder inflates and caches
 * views, and onBindViewHolder joins the attribute relations before filling the views. The list is
 * the caller's object held by reference, so any edit or swap needs a notify call before it shows.
 */
package com.peldevo.supplier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldevo.supplier.R;
import com.peldevo.supplier.model.DeliveryItem;
import com.peldevo.supplier.model.OrderItem;
import com.peldevo.supplier.model.SkuAttributeRelation;
import com.peldevo.supplier.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the dispatch screen. mDataList is public, so other classes can read or replace the
 * list directly. The setter does the same thing without notifying.
 */
public class DispatchSkuAdapter extends RecyclerView.Adapter<DispatchSkuAdapter.ViewHolder>{

    private Context mContext;

    private List<OrderItem> dataList = new ArrayList<>();
    public List<OrderItem> mDataList;
    private ButtonInterface buttonInterface;

    /**
     * uploadData and dataList are initialised here but not used anywhere in this class.
     */
    private List<DeliveryItem> uploadData = new ArrayList<>();

    /**
     * Callback with the clicked view and its position; buttonSetOnclick stores one.
     */
    public interface ButtonInterface {
        public void onclick(View view, int position);        //自定义按钮接口
    }

    /**
     * Caches one row's views. numberInput is an EditText that onBindViewHolder never writes, so
     * its text stays with the recycled view rather than following an OrderItem.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        TextView skuName;
        TextView skuAttribute;
        TextView price;
        TextView count;

        TextView unit;
        EditText numberInput;
        TextView deliveryRealQuantity;
        TextView needDeliveryQuantity;

        public ViewHolder(View view){
            super(view);
            skuName=(TextView) view.findViewById(R.id.sku_name);
            skuAttribute=(TextView) view.findViewById(R.id.sku_attribute);
            price=(TextView) view.findViewById(R.id.sku_price);
            count=(TextView) view.findViewById(R.id.sku_count);
            unit = (TextView) view.findViewById(R.id.dispatch_unit);
            numberInput = (EditText) view.findViewById(R.id.number_input);

            //出库单
            deliveryRealQuantity = (TextView) view.findViewById(R.id.deliveryRealQuantity);
            needDeliveryQuantity = (TextView) view.findViewById(R.id.needDeliveryQuantity);

        }

    }

    /**
     * Keeps the given list as mDataList itself; no copy is made, so the caller and this adapter
     * share one list.
     */
    public DispatchSkuAdapter(Context context, List<OrderItem> dataList){
        this.mContext=context;
        this.mDataList=dataList;
    }

    // 自定义按钮请求
    public void buttonSetOnclick(ButtonInterface buttonInterface) {
        this.buttonInterface = buttonInterface;
    }

    /**
     * Swaps the reference only; a notify call must follow for the RecyclerView to re-read
     * getItemCount and rebind.
     */
    public void setDates(List<OrderItem> mDataList){
        this.mDataList = mDataList;
    }

    @Override
    public void onBindViewHolder(DispatchSkuAdapter.ViewHolder holder, int position) {
        OrderItem item = mDataList.get(position);
        String attributeStr = "";
        // Builds text such as Color(Red)、Size: the name when non-empty, plus the value in
        // parentheses when non-null and non-empty. A pair with both parts empty still adds a
        // trailing 、 after earlier text.
        for (int i = 0; i < item.getSkuAttributeRelation().size(); i++){
            SkuAttributeRelation relation = item.getSkuAttributeRelation().get(i);
            String attribute = "";
            // equals is called on the name directly, so each relation must have a non-null name,
            // and the relation list itself must be non-null.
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
                attributeStr = attributeStr + "、" + attribute;
            }
        }
        holder.skuName.setText(item.getSkuName());   //对recyclerview内对象控件赋值
        holder.skuAttribute.setText(attributeStr);
        holder.unit.setText(item.getUnit());
        // Price text comes from AppUtils.parsePrice, not from the raw purchase price.
        holder.price.setText(AppUtils.parsePrice(item.getPurchasePrice()));

        // View names and getters differ: deliveryRealQuantity shows getDeliveryQuantity and count
        // shows getRequestionQuantity. Each value is followed directly by the unit, so 3 and box
        // show as 3box.
        holder.needDeliveryQuantity.setText(item.getNeedDeliveryQuantity()+item.getUnit());
        holder.deliveryRealQuantity.setText(item.getDeliveryQuantity()+item.getUnit());
        holder.count.setText(item.getRequestionQuantity()+item.getUnit());
    }

    @Override
    public DispatchSkuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dispatch_sku_list_item,parent,false);
        // Views are found once here, not on every bind.
        DispatchSkuAdapter.ViewHolder viewHolder=new DispatchSkuAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so binding never reaches mDataList.get on null.
        if(mDataList == null){
            return 0;
        }
        return mDataList.size();
    }
}
