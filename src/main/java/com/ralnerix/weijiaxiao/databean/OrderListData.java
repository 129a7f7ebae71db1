/*
 * Order list response made of an int state and message plus a list of OrderBean entries. Each
 * OrderBean is Parcelable, so an order can be handed to another screen and rebuilt field by field.
 */
package com.ralnerix.weijiaxiao.databean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 订单列表
 */
public class OrderListData extends BaseBean {
    private int state;
    private String state_msg;
    private List<OrderBean> data;

    public int getState() {
        return state;
    }

    public String getState_msg() {
        return state_msg;
    }

    public List<OrderBean> getData() {
        return data;
    }

    public static class OrderBean implements Parcelable {
        /**
         * An int field left unassigned is 0, and for paystatus that value already reads as unpaid.
         */
        private int id;
        // 0 未支付，1 已支付，2 已取消
        private int paystatus;
        private String name;
        // 单位：分
        private int fee;
        private String productid;
        private String content;
        private String thumb;
        private String unitname;

        /**
         * This is the only constructor, and it reads from a Parcel. The reads, a mix of ints and
         * strings, must mirror writeToParcel exactly, because a Parcel carries no field names and
         * a mismatch misreads every later value.
         */
        protected OrderBean(Parcel in) {
            id = in.readInt();
            paystatus = in.readInt();
            name = in.readString();
            // Example: a fee of 2500 becomes 25.00 after dividing by 100.
            fee = in.readInt();
            productid = in.readString();
            content = in.readString();
            thumb = in.readString();
            unitname = in.readString();
        }

        public int getId() {
            return id;
        }

        public int getPaystatus() {
            return paystatus;
        }

        public String getName() {
            return name;
        }

        public int getFee() {
            return fee;
        }

        public String getProductid() {
            return productid;
        }

        public String getContent() {
            return content;
        }

        public String getThumb() {
            return thumb;
        }

        public String getUnitname() {
            return unitname;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes id, paystatus, name, fee, productid, content, thumb and unitname in that
            // order, the same sequence the Parcel constructor reads.
            dest.writeInt(id);
            dest.writeInt(paystatus);
            dest.writeString(name);
            dest.writeInt(fee);
            dest.writeString(productid);
            dest.writeString(content);
            dest.writeString(thumb);
            dest.writeString(unitname);
        }

        /**
         * newArray only sizes the array, and its slots stay null until filled.
         */
        public static final Creator<OrderBean> CREATOR = new Creator<OrderBean>() {
            @Override
            public OrderBean createFromParcel(Parcel in) {
                return new OrderBean(in);
            }

            @Override
            public OrderBean[] newArray(int size) {
                return new OrderBean[size];
            }
        };
    }
}
