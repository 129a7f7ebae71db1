/*
 * Sets up Umeng push in two steps: preInit configures the ACCS client and runs the SDK
 * pre-initialization, and init fully initializes the SDK, attaches PushMessageHandler to the
 * stored PushAgent and registers the device. The token reported by registration is kept in a
 * static field that getDeviceToken reads, and the agent is kept in another static field.
 */
package com.ralnerix.weijiaxiao.push.helper;

import android.content.Context;

import com.ralnerix.weijiaxiao.push.PushMessageHandler;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.agoo.TaobaoRegister;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushRegisterCallback;

public class PushHelper {
    /**
     * Stays empty until the register callback reports success, and goes back to empty on failure.
     */
    private static String deviceToken = "";
    private static final String TAG = PushHelper.class.getSimpleName();
    private static PushAgent mPushAgent;

    //预初始化
    public static void preInit(Context context){
        try {
            AccsClientConfig.Builder builder = new AccsClientConfig.Builder();
            // ACCS gets the Umeng app key with an "umeng:" prefix, and the same "default" tag is
            // set on the builder and on TaobaoRegister so both name one config.
            builder.setAppKey("umeng:"+ PushConstants.APP_KEY);
            builder.setAppSecret(PushConstants.MESSAGE_SECRET);
            builder.setTag("default");
            ACCSClient.init(context,builder.build());
            TaobaoRegister.setAccsConfigTag(context, "default");
        } catch (Exception e) {
            // Errors are only printed, so the Umeng preInit below still runs.
            e.printStackTrace();
        }
        // 调用基础组件包提供的preInit函数
        UMConfigure.preInit(context, PushConstants.APP_KEY,PushConstants.CHANNEL);
    }

    public static void init(Context context) {
        // 初始化友盟消息推送
        UMConfigure.init(context, PushConstants.APP_KEY, PushConstants.CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, PushConstants.MESSAGE_SECRET);
        // 获取消息推送代理示例
        PushAgent mPushAgent = PushAgent.getInstance(context);
        // The local mPushAgent hides the static field; this call fills that field and sets the
        // message handler before registration starts.
        pushAdvancedFunction(context);
        mPushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String s) {
                // The success string is the device token.
                deviceToken = s;
                LogUtil.printDataLog("devtom======onSuccess======>"+s);
            }

            @Override
            public void onFailure(String s, String s1) {
                deviceToken = "";
                LogUtil.printDataLog("devtom======onFailure======>"+s+"======"+s1);
            }
        });
        // 仅在主进程中注册设备通道
        if (isMainProcess(context)) {
            registerDeviceChannel(context);
        }
    }


    // 判断是否在主进程中
    public static boolean isMainProcess(Context context) {
        // Delegates the process check to UMUtils.
        return UMUtils.isMainProgress(context);
    }

    /**
     * 该方法在主进程中只需要调用一次
     */
    private static void registerDeviceChannel(Context context) {


    }


    private static void pushAdvancedFunction(Context mContext) {
        mPushAgent = PushAgent.getInstance(mContext);
        mPushAgent.setMessageHandler(new PushMessageHandler());

    }


    public static String getDeviceToken() {
        return deviceToken;
    }

    public static void setDeviceToken(String deviceToken) {
        PushHelper.deviceToken = deviceToken;
    }

    public static PushAgent getmPushAgent() {
        return mPushAgent;
    }

    /**
     * Replaces the agent that getmPushAgent returns.
     */
    public static void setmPushAgent(PushAgent mPushAgent) {
        PushHelper.mPushAgent = mPushAgent;
    }
}
