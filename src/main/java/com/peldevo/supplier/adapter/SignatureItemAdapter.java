/*
 * Binds each OrderItem of a list to a signature_sku_list_item row of a RecyclerView.
 * onCreateViewHolder inflates a row and the ViewHolder caches its six TextViews. onBindViewHolder
 * then fills them from the item at the given position, joining the item's attribute relations into
 * one string. The adapter keeps a reference to the caller's list, and setDates swaps that
 * reference.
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

/**
 * Shows one signed order line per row: name, joined attributes, requested, delivered and signed
 * quantities, and price. Rows come straight from mDataList; nothing is copied or filtered.
 */
public class SignatureItemAdapter extends RecyclerView.Adapter<SignatureItemAdapter.ViewHolder>{
    private Context mContext;
    private List<OrderItem> mDataList;
    private List<OrderItem> dataList = new ArrayList<>();
    private ButtonInterface buttonInterface;
    public interface ButtonInterface {
        void onclick(View view, int positon);
    }
    public void buttonSetOnclick(ButtonInterface onclick ){
        this.buttonInterface   = onclick;
    }


    /**
     * Replaces the list reference that onBindViewHolder and getItemCount read; the list is held,
     * not copied.
     */
    public void setDates(List<OrderItem> dataList) {
        this.mDataList = dataList;
    }

    /**
     * Looks up each TextView once when a row view is created, so rebinding a recycled row does not
     * search the view tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView skuName;
        TextView skuAttribute;
        TextView requestionQuantity;
        TextView deliveryQuantity;
        TextView price;
        TextView signatureQuantity;
        public ViewHolder(View view) {
            super(view);
            skuName = view.findViewById(R.id.sku_name);
            skuAttribute = view.findViewById(R.id.sku_attribute);
            requestionQuantity = view.findViewById(R.id.requestionQuantity);
            deliveryQuantity = view.findViewById(R.id.deliveryQuantity);
            price = view.findViewById(R.id.sku_price);
            signatureQuantity = view.findViewById(R.id.signatureQuantity);
        }
    }
    public SignatureItemAdapter(Context context, List<OrderItem> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // RecyclerView passes a position below getItemCount(), so it indexes mDataList directly.
        OrderItem item = mDataList.get(position);
        holder.skuName.setText(item.getSkuName());
        String attributeString = "";
        // Each relation becomes its name followed by its value in brackets, and relations are
        // joined with "、". For example, Color/Red and Size/L give "Color(Red)、Size(L)". A null or
        // empty value leaves just the name. The name is compared with equals, so it must not be
        // null.
        for (int i = 0; i < item.getSkuAttributeRelation().size(); i++) {
            SkuAttributeRelation relation = item.getSkuAttributeRelation().get(i);
            String attribute = "";
            if(!relation.getAttributeName().equals("")){
                attribute = relation.getAttributeName();
            }
            if(relation.getAttributeValue() != null && !relation.getAttributeValue().equals("")){
                attribute+="("+relation.getAttributeValue()+")";
            }
            // No separator while nothing has been joined yet, so an empty first attribute adds
            // none.
            if(attributeString.equals("")){
                attributeString += attribute;
            }else{
                attributeString += "、"+ attribute;
            }
        }
        holder.skuAttribute.setText(attributeString);
        // setText needs text, so the quantity is joined to the unit as a string, with no space
        // between them.
        holder.requestionQuantity.setText(item.getRequestionQuantity() + item.getUnit());
        holder.deliveryQuantity.setText(item.getDeliveryQuantity() + item.getUnit());
        holder.price.setText(AppUtils.parsePrice(item.getPurchasePrice()));

        holder.signatureQuantity.setText(item.getDeliveryRealQuantity());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching the row to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.signature_sku_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        // A null list, as after constructing with null, shows no rows instead of throwing.
        if (mDataList == null) return 0;
        return mDataList.size();
    }
}
