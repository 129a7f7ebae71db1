/*
 * Loads the notice list by GET and forwards the result to the listener passed to the constructor.
 * loadNotice picks one of two failure messages by isRefresh: a refresh yields "刷新失败" and an
 * initial load the server-busy text. Success needs both a non-null bean and non-null data. Every
 * other path, including transport failures and error responses, reaches failure, and nothing is
 * logged.
 */
package com.ralnerix.weijiaxiao.mvp.model.modelImp;

import com.ralnerix.weijiaxiao.databean.StuNotice_Bean;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.mvp.contract.StuNoticeContract;
import com.ralnerix.weijiaxiao.mvp.model.model_interface.StuNoticeModel;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class StuNoticeModeImp implements StuNoticeModel {

    /**
     * The single sink for loadNotice outcomes; it is assigned only in the constructor.
     */
    private StuNoticeContract.StuNoticeListener mStuNoticeListener;

    public StuNoticeModeImp(StuNoticeContract.StuNoticeListener stuNoticeListener) {
        mStuNoticeListener = stuNoticeListener;
    }

    @Override
    public void loadNotice(String url, final boolean isRefresh) {
    OKHttpUtils.getInstance().doGetOnMain(url, true, new BaseCallBack<StuNotice_Bean>() {
        @Override
        public void onFailure(Call call, Exception e) {
            // The same message choice repeats on every failure path: isRefresh true gives the
            // refresh text, and false gives the busy text.
            if(isRefresh){
                mStuNoticeListener.failure("刷新失败");
            }else{
                mStuNoticeListener.failure("服务繁忙,请稍后再试！");
            }
        }

        @Override
        public void onSuccess(Call call, StuNotice_Bean bean) {
            // A null bean and null data take separate branches but send identical messages, so the
            // listener cannot tell them apart.
            if(bean != null){
                if(bean.getData() != null){
                    List<StuNotice_Bean.StuNotice> mList = bean.getData();
                    // The list is passed on as the bean returns it, so an empty but non-null list
                    // still counts as success.
                    mStuNoticeListener.success(mList);
                }else {
                    if(isRefresh){
                        mStuNoticeListener.failure("刷新失败");
                    }else{
                        mStuNoticeListener.failure("服务繁忙,请稍后再试！");
                    }
                }
            }else {
                if(isRefresh){
                    mStuNoticeListener.failure("刷新失败");
                }else{
                    mStuNoticeListener.failure("服务繁忙,请稍后再试！");
                }
            }
        }

        @Override
        public void onError(Call call, Response response) {
            // The listener gets no status code on error responses, only the message selected by
            // isRefresh.
            if(isRefresh){
                mStuNoticeListener.failure("刷新失败");
            }else{
                mStuNoticeListener.failure("服务繁忙,请稍后再试！");
            }
        }
    });
    }

}
