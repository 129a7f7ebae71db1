/*
 * Shop product list whose ShopBean items are Parcelable, each carrying its list of SubBean gifts,
 * so a product can be passed whole to another screen. ShopBean writes its scalar fields first and
 * then the gift list, SubBean writes its two strings, and each constructor reads back in that same
 * order.
 */
package com.ralnerix.weijiaxiao.databean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 商城商品列表
 */
public class ShopData extends BaseBean {
    private List<ShopBean> data;

    public List<ShopBean> getData() {
        return data;
    }

    public static class ShopBean implements Parcelable {
        private String id;
        private String name;
        // 单位：分
        private int price;
        // "a/b/c"
        private String content;
        private String thumb;
        private String unitname;
        private String cover;
        private String image1;
        private String image2;
        private String image3;
        private List<SubBean> sub;

        /**
         * This is the only constructor. It reads ten fields and then the gift list, in the exact
         * order writeToParcel writes them, and price is the single int that must be read with
         * readInt in third position.
         */
        protected ShopBean(Parcel in) {
            id = in.readString();
            name = in.readString();
            price = in.readInt();
            content = in.readString();
            thumb = in.readString();
            unitname = in.readString();
            cover = in.readString();
            image1 = in.readString();
            image2 = in.readString();
            image3 = in.readString();
            // Gifts are rebuilt through SubBean.CREATOR; a null list written by writeTypedList
            // comes back as null, not as an empty list.
            sub = in.createTypedArrayList(SubBean.CREATOR);
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Example: 12800 means 128.00, so divide by 100 for display.
         */
        public int getPrice() {
            return price;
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

        public String getCover() {
            return cover;
        }

        public String getImage1() {
            return image1;
        }

        public String getImage2() {
            return image2;
        }

        public String getImage3() {
            return image3;
        }

        public List<SubBean> getSub() {
            return sub;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is id, name, price, content, thumb, unitname, cover, image1 to
            // image3, then sub, and any change here must be mirrored in the Parcel constructor.
            dest.writeString(id);
            dest.writeString(name);
            dest.writeInt(price);
            dest.writeString(content);
            dest.writeString(thumb);
            dest.writeString(unitname);
            dest.writeString(cover);
            dest.writeString(image1);
            dest.writeString(image2);
            dest.writeString(image3);
            dest.writeTypedList(sub);
        }

        /**
         * Android finds this field by name to rebuild a ShopBean from a Parcel, for example when
         * one is read back from an Intent extra.
         */
        public static final Creator<ShopBean> CREATOR = new Creator<ShopBean>() {
            @Override
            public ShopBean createFromParcel(Parcel in) {
                return new ShopBean(in);
            }

            @Override
            public ShopBean[] newArray(int size) {
                return new ShopBean[size];
            }
        };

        // 赠品
        public static class SubBean implements Parcelable {
            private String thumb;
            private String name;

            /**
             * SubBean's only constructor reads thumb and then name, matching its writeToParcel.
             * SubBean must be Parcelable so that ShopBean can write its gift list with
             * writeTypedList.
             */
            protected SubBean(Parcel in) {
                thumb = in.readString();
                name = in.readString();
            }

            public String getThumb() {
                return thumb;
            }

            public String getName() {
                return name;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(thumb);
                dest.writeString(name);
            }

            /**
             * Used both by Android and by ShopBean's constructor through createTypedArrayList.
             */
            public static final Creator<SubBean> CREATOR = new Creator<SubBean>() {
                @Override
                public SubBean createFromParcel(Parcel in) {
                    return new SubBean(in);
                }

                @Override
                public SubBean[] newArray(int size) {
                    return new SubBean[size];
                }
            };
        }
    }
}
