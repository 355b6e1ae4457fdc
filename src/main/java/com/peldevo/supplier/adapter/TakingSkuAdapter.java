/*
 * Lists the SKUs of an order in a RecyclerView, with one taking_sku_list_item row per OrderItem.
 * Each row shows the name, the joined attributes, the purchase price and the requested quantity
 * with its unit. The list passed to the constructor is kept by reference and is the only data
 * source. onCreateViewHolder inflates rows, the ViewHolder caches their four TextViews and
 * onBindViewHolder fills them by position.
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

public class TakingSkuAdapter extends RecyclerView.Adapter<TakingSkuAdapter.ViewHolder> {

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
     * Holds the row's TextViews, found once at creation, so recycled rows are refilled without new
     * lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView skuName;
        TextView skuAttribute;
        TextView price;
        TextView count;
        public ViewHolder(View view) {
            super(view);
            skuName = view.findViewById(R.id.sku_name);
            skuAttribute = view.findViewById(R.id.sku_attribute);
            price = view.findViewById(R.id.sku_price);
            count = view.findViewById(R.id.sku_count);
        }
    }
    public TakingSkuAdapter(Context context, List<OrderItem> dataList) {
        mContext = context;
        mDataList = dataList;
    }
    @Override
    public void onBindViewHolder(final TakingSkuAdapter.ViewHolder holder, int position) {
        OrderItem item = mDataList.get(position);

        String attributeString = "";
        // This builds the attribute text as its name plus "(value)" when the value is non-empty,
        // with entries separated by "、". A single relation Size/L shows "Size(L)". The name goes
        // through equals, so it must be non-null.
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
        holder.skuName.setText(item.getSkuName());
        holder.skuAttribute.setText(attributeString);
        holder.price.setText(AppUtils.parsePrice(item.getPurchasePrice()));
        // The count column shows the requested quantity, not a delivered one, followed directly by
        // the unit.
        holder.count.setText(item.getRequestionQuantity() + item.getUnit());
    }

    @Override
    public TakingSkuAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.taking_sku_list_item, viewGroup, false);
        TakingSkuAdapter.ViewHolder holder = new TakingSkuAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        // With a null list there are no rows, rather than a NullPointerException.
        if (mDataList == null) return 0;
        return mDataList.size();
    }
}
