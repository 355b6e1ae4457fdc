/*
 * Binds a list of Order records into cards. Each card shows the order's code, state text,
 * principal name, masked mobile, expected time and amount. It also holds a nested vertical list of
 * the order's items, driven by OrderSkuItemRecyclerAdapter. The order's numeric state chooses the
 * state text color and which action buttons are visible. Four optional callbacks come from the
 * setter methods and are read only when a tap happens, so they can be registered before or after
 * binding.
 */
package com.peldevo.supplier.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldevo.supplier.R;
import com.peldevo.supplier.model.Order;
import com.peldevo.supplier.model.SkuInfo;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;

public class OrderRecyclerAdapter extends RecyclerView.Adapter<OrderRecyclerAdapter.ViewHolder> {

    private Context mContext; //上下文对象
    private ButtonInterface buttonInterface; //接口回调方法

    /**
     * Called for btnDispatched taps, which only rows in state 20 or 21 can receive.
     */
    private ButtonInterface dispatchedBtn;
    /**
     * Receives taps on the whole card and on any nested item row. For nested rows the position
     * passed is the item's index inside the order, not the order's index.
     */
    private ButtonInterface itemBtn;
    /**
     * Called for overDispatch taps, a button only rows in state 21 show.
     */
    private ButtonInterface overDispatchBtn;

    private List<Order> mDataList;
    private List<SkuInfo> skuList = new ArrayList<>();


    static class ViewHolder extends RecyclerView.ViewHolder  {

        RecyclerView recyclerView;
        TextView code;
        TextView stateStr;
        TextView principalUserHideMobile;
        TextView exceptTimeStr;
        TextView principalUserName;
        TextView amount;
        QMUIRoundButton btnTaking;
        QMUIRoundButton  btnDispatched;
        QMUIRoundButton overDispatch;


        public ViewHolder(View itemView) {
            super(itemView);
            recyclerView =itemView.findViewById(R.id.recyclerView);
            btnTaking=(QMUIRoundButton)itemView.findViewById(R.id.btn_taking);
            btnDispatched=(QMUIRoundButton)itemView.findViewById(R.id.btn_dispatched);
            code=itemView.findViewById(R.id.code);
            stateStr=itemView.findViewById(R.id.stateStr);
             principalUserHideMobile=itemView.findViewById(R.id.principal_user_hide_mobile);
             exceptTimeStr=itemView.findViewById(R.id.except_time_str);
             principalUserName=itemView.findViewById(R.id.principal_user_name);
             amount=itemView.findViewById(R.id.amount);
             // All three action buttons start hidden; onBindViewHolder decides which to show.
             btnTaking.setVisibility(View.GONE) ;
             btnDispatched.setVisibility(View.GONE) ;
             overDispatch = itemView.findViewById(R.id.over_dispatch);
             overDispatch.setVisibility(View.GONE) ;
        }

    }

    /**
     * The list is kept by reference, not copied. The context supplies the currency string resource
     * and is handed to every nested item adapter.
     */
    public OrderRecyclerAdapter(Context context, List<Order> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    //加载列表项的布局文件
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        // The parent is passed so the row's root layout params apply, but the row is not attached
        // (false) because RecyclerView adds rows itself.
        View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_item,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    //绑定ViewHolder中的数据，数据源和position一起传入
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Order order = mDataList.get(position);
        holder.code.setText(order.getCode());
        // States 30, 40 and 41 are grey, the others keep the layout's blue (also on a recycled row).
        if (order.getState() == 30 || order.getState() == 41|| order.getState() == 40) {
            holder.stateStr.setTextColor(Color.rgb(102,102,102));
        } else {
            holder.stateStr.setTextColor(Color.parseColor("#1E88E5"));
        }
        holder.stateStr.setText(order.getStateStr());
        holder.principalUserName.setText(order.getPrincipalUserName());
        holder.principalUserHideMobile.setText(order.getPrincipalUserHideMobile());
        holder.exceptTimeStr.setText(order.getExceptTimeStr());
        // The amount is appended straight after the currency symbol string, with no space.
        holder.amount.setText(mContext.getString(R.string.money_icon) +order.getAmount());
        //单击几个控件的监听

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemBtn != null) {
                    //调用点击回调方法，将现在位置参数传进去
                    itemBtn.onclick(v, position, order);
                }
            }
        });

        // Every button is hidden first because holders are recycled. Without this, a row first
        // bound to a state 10 order would keep btnTaking visible after being rebound to a state 40
        // order.
        holder.btnTaking.setVisibility(View.GONE);
        holder.overDispatch.setVisibility(View.GONE);
        holder.btnDispatched.setVisibility(View.GONE);
        holder.btnDispatched.setVisibility(View.GONE);
        //根据订单状态显示对应按钮
        if (order.getState() == 10 ) {
            holder.btnTaking.setVisibility(View.VISIBLE) ;
        }else if (order.getState() == 21 ) {
            holder.overDispatch.setVisibility(View.VISIBLE);
            holder.btnDispatched.setVisibility(View.VISIBLE) ;
        }else if(order.getState() == 20){
            holder.btnDispatched.setVisibility(View.VISIBLE);
        }

        // A new nested adapter and LayoutManager are made on every bind, so the inner list always
        // reflects this order's item list. A null item list gives zero inner rows.
        OrderSkuItemRecyclerAdapter adapter = new OrderSkuItemRecyclerAdapter(mContext,order.getOrderItemList());
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.recyclerView.setLayoutManager(layoutManager);
        holder.recyclerView.setAdapter(adapter);
        holder.recyclerView.setVisibility(View.VISIBLE);
        holder.btnTaking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonInterface != null) {
                    //调用点击回调方法，将现在位置参数传进去
                    buttonInterface.onclick(v, position, order);
                }
            }
        });
        // Nested item taps are forwarded to itemBtn together with the enclosing order. The
        // listener's own position parameter shadows the outer one, so the callback gets the item's
        // row index.
        adapter.itemBtnClick(new OrderSkuItemRecyclerAdapter.ButtonInterface() {
            @Override
            public void onclick(View view,int position) {
                if (itemBtn != null) {
                    itemBtn.onclick(view, position, order);
                }
            };
        });
        // The listeners capture position and order from this bind, and each rebind replaces them.
        holder.overDispatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (overDispatchBtn != null) {
                    //调用点击回调方法，将现在位置参数传进去
                    overDispatchBtn.onclick(v, position, order);
                }
            }
        });
        holder.btnDispatched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dispatchedBtn != null) {
                    //调用点击回调方法，将现在位置参数传进去
                    dispatchedBtn.onclick(v, position, order);
                }
            }
        });
    }


    //注册按键点击方法
    public void buttonSetOnclick(ButtonInterface buttonInterface){
        this.buttonInterface=buttonInterface;
    }

    //注册按键点击方法
    public void dispatchedBtnClick(ButtonInterface dispatchedBtn){
        this.dispatchedBtn=dispatchedBtn;
    }

    //注册按键点击方法
    public void itemBtnClick(ButtonInterface itemBtn){
        this.itemBtn=itemBtn;
    }

    //注册按键点击方法
    public void overDispatchBtnClick(ButtonInterface overDispatchBtn){
        this.overDispatchBtn=overDispatchBtn;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        if( mDataList == null ) return 0;
        return mDataList.size();
    }
    public void remove(int position){
    }

    /**
     * Only the reference is replaced, and rows redraw once the caller notifies the adapter. Until
     * then, bound positions may point past the new list's end.
     */
    public void setDates(List<Order> dataList) {
        mDataList = dataList;
    }

    //自定义按钮点击接口
    public interface ButtonInterface {
        /**
         * Shared by all four callbacks: the tapped view, a position and the bound Order.
         */
        void onclick(View view, int position, Order itemInfo);
    }
}
