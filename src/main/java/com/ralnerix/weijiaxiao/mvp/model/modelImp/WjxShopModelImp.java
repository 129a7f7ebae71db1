/*
 * Loads a school's shop in two chained GET requests and reports to a WjxShopListener.
 * loadShopModel first checks the shop by the student's school id and reads state and mallstatus
 * from the raw JSON. Only when state is 200 and mallstatus is 1 or 2 does requestShopData fetch
 * ShopData. It hands that to success together with the same mallstatus. Every other outcome calls
 * failure with a message, except a mallstatus outside 0, 1 and 2, which calls nothing.
 */
package com.ralnerix.weijiaxiao.mvp.model.modelImp;

import com.ralnerix.weijiaxiao.databean.ShopData;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.mvp.contract.WjxShopContract;
import com.ralnerix.weijiaxiao.mvp.model.model_interface.WjxShopModel;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.UrlUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WjxShopModelImp implements WjxShopModel {
    private WjxShopContract.WjxShopListener mWjxShopListener;

    public WjxShopModelImp(WjxShopContract.WjxShopListener mWjxShopListener) {
        this.mWjxShopListener = mWjxShopListener;
    }

    @Override
    public void loadShopModel(StudentBean studentBean) {
        // The parameter is copied into a final local so that the anonymous callback can capture it
        // and pass it on to requestShopData.
        final StudentBean studentBean1 = studentBean;
        String verifyShop = UrlUtil.getVerifyShop(studentBean1.getSchoolid());
        OKHttpUtils.getInstance().doGetOnMain(verifyShop, false, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog("alexchen:"+e.toString());
                mWjxShopListener.failure("获取商品失败");
            }

            @Override
            public void onSuccess(Call call, String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // getInt throws JSONException when state is missing or not a number, which
                    // sends control to the catch below.
                    int state = jsonObject.getInt("state");
                    if(state == 200){
                        int mallstatus = jsonObject.getInt("mallstatus");
                        //判断商店状态，0为未开放，1和2请求商品数据
                        if(mallstatus == 0){
                            mWjxShopListener.failure("暂未开放");
                        }else if(mallstatus == 1 || mallstatus == 2){
                            // mallstatus is carried through so that success reports which of the
                            // two open states applied; values other than 0, 1 or 2 fall through
                            // with no listener call.
                            requestShopData(studentBean1, mallstatus);
                        }
                    }else {
                        // The server's state_msg becomes the failure text; if that key is absent,
                        // getString throws and the generic message is sent instead.
                        String msg = jsonObject.getString("state_msg");
                        mWjxShopListener.failure(msg);
                    }
                } catch (JSONException e) {
                    // A parse error or a missing key is printed, and the listener is told it failed.
                    e.printStackTrace();
                    mWjxShopListener.failure("获取商品失败");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printDataLog("alexchen:"+response.code());
                mWjxShopListener.failure("获取商品失败");
            }
        });
    }

    private void requestShopData(StudentBean bean, final int mallstatus) {
        // Runs only after the check passed, and uses the same school id to build the second URL.
        String schoolShop = UrlUtil.getSchoolShop(bean.getSchoolid());
        OKHttpUtils.getInstance().doGetOnMain(schoolShop, false, new BaseCallBack<ShopData>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog("alexchen:"+e.toString());
                mWjxShopListener.failure("获取商品失败");
            }

            @Override
            public void onSuccess(Call call, ShopData data) {
                // A null parsed ShopData counts as a failure, with the generic message.
                if(data != null){
                    mWjxShopListener.success(data,mallstatus);
                }else {
                    mWjxShopListener.failure("获取商品失败");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printDataLog("alexchen:"+response.code());
                mWjxShopListener.failure("获取商品失败");
            }
        });
    }
}
