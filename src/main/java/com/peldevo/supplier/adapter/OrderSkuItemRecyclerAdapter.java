/*
 * Binds one order's item lines into rows showing image, name, formatted purchase price and
 * requested quantity. Row taps go to one optional callback. OrderRecyclerAdapter creates one of
 * these per order card and registers that callback to pass taps outward with the order attached.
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
import com.peldevo.supplier.model.OrderItem;
import com.peldevo.supplier.utils.AppUtils;

import java.util.List;

public class OrderSkuItemRecyclerAdapter extends RecyclerView.Adapter<OrderSkuItemRecyclerAdapter.MyViewHolder> {

    private Context mContext; //上下文对象
    private List<OrderItem> mDataList;
    private ButtonInterface itemBtn; //接口回调方法




    public OrderSkuItemRecyclerAdapter(Context context, List<OrderItem> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's. The parent only supplies
        // layout params; the row is not attached here.
        View view =  LayoutInflater.from(mContext).inflate(R.layout.sku_list_item,parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {


        // Every bind rewrites each view, including the image through Glide. Glide replaces any
        // request a recycled row still had and shows the launcher icon until the item's URL loads.
        OrderItem item = mDataList.get(position);

        holder.skuName.setText(item.getSkuName());
        holder.skuPrice.setText(AppUtils.parsePrice(item.getPurchasePrice()));
        // String.valueOf turns the quantity into text. If it is an int, passing it straight to
        // setText would make Android read it as a string resource id.
        holder.requestionQuantity.setText(String.valueOf(item.getRequestionQuantity()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // itemBtn is read at tap time, so a callback registered after binding still fires.
                // The position is the row index captured when the row was bound.
                if (itemBtn != null) {
                    //调用点击回调方法，将现在位置参数传进去
                    itemBtn.onclick(v, position);
                }
            }
        });
        //使用Glide为图片View控件加载图片，需要提供的3个参数分别是Context、图片的URL地址、用于显示图片的View控件
        Glide.with(mContext)
                .load(item.getSkuUrl())
                .centerCrop()//居中剪切
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.skuImage);

    }

    @Override
    public int getItemCount() {
        // A null item list counts as zero rows.
        if( mDataList == null ) return 0;
        return mDataList.size();
    }

    //注册按键点击方法
    public void itemBtnClick(ButtonInterface itemBtn){
        this.itemBtn=itemBtn;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView skuImage;
        TextView skuName;
        TextView skuPrice;
        TextView requestionQuantity;


        public MyViewHolder(View view) {
            super(view);

            skuImage = (ImageView) view.findViewById(R.id.sku_image);
            skuName = (TextView) view.findViewById(R.id.sku_name);
            skuPrice = (TextView) view.findViewById(R.id.sku_price);
            requestionQuantity = (TextView) view.findViewById(R.id.requestion_quantity);


        }
    }

    //自定义按钮点击接口
    public interface ButtonInterface {
        /**
         * Carries only the view and item index; the owning order is added by the forwarding
         * listener in OrderRecyclerAdapter.
         */
        void onclick(View view, int position);
    }

    /**
     * Converts dp to pixels with rounding. At density 2.0, 10dp gives 10*2+0.5=20.5, which the int
     * cast truncates to 20. The +0.5 makes truncation round to nearest for positive values.
     */
    int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;

        return (int) (dpValue * scale + 0.5f);

    }

}
