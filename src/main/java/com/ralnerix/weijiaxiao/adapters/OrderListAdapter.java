/*
 * RecyclerView adapter that inflates orderlist_item for each order and fills its thumbnail, name,
 * price and payment status. Glide loads the thumbnail, and the price is built from the fee and the
 * unit name. The switch maps the status code to text and a colour. A null list shows as empty.
 */
package com.ralnerix.weijiaxiao.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.databean.OrderListData;

import java.util.List;

/**
 * 订单列表：每行套餐图片、名称、价格（fee 以分计）和支付状态（0 待支付，1 已支付，2 支付失败）。
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderHolder> {

    private Context mContext;
    private List<OrderListData.OrderBean> mList;

    public OrderListAdapter(Context context, List<OrderListData.OrderBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderHolder(LayoutInflater.from(mContext).inflate(R.layout.orderlist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderHolder holder, int position) {
        OrderListData.OrderBean bean = mList.get(position);
        if (bean == null) {
            return;
        }
        // A missing or failing thumbnail URL shows the error image; the placeholder shows while it
        // loads.
        Glide.with(mContext).load(bean.getThumb())
                .placeholder(R.mipmap.placeholderimage)
                .error(R.mipmap.ic_error)
                .into(holder.shopSmall);
        holder.name.setText(bean.getName());
        // The fee is divided by 100.0 to get a decimal amount with two places: a fee of 1990 and a
        // unit name of 年 give "¥19.90/年".
        holder.price.setText(String.format("¥%.2f/%s", bean.getFee() / 100.0, bean.getUnitname()));
        // Any status other than 1 or 2, including unknown codes, falls to default and shows 待支付.
        switch (bean.getPaystatus()) {
            case 1:
                holder.status.setText("已支付");
                // Paid orders use the darker _424242 colour, and every other status uses _CB1212.
                // The colour is set on every bind because recycled rows keep their last colour.
                holder.status.setTextColor(ContextCompat.getColor(mContext, R.color._424242));
                break;
            case 2:
                holder.status.setText("支付失败");
                holder.status.setTextColor(ContextCompat.getColor(mContext, R.color._CB1212));
                break;
            default:
                holder.status.setText("待支付");
                holder.status.setTextColor(ContextCompat.getColor(mContext, R.color._CB1212));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class OrderHolder extends RecyclerView.ViewHolder {
        ImageView shopSmall;
        TextView name;
        TextView price;
        TextView status;

        OrderHolder(View itemView) {
            super(itemView);
            shopSmall = (ImageView) itemView.findViewById(R.id.shopSmall);
            // The holder's name field is bound to the view with id taoCanName.
            name = (TextView) itemView.findViewById(R.id.taoCanName);
            price = (TextView) itemView.findViewById(R.id.price);
            status = (TextView) itemView.findViewById(R.id.isBuy);
        }
    }
}
