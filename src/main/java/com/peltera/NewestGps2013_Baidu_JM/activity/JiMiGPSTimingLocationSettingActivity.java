/*
 * Lets the user pick one of eight timed-location intervals for the device whose id is stored under
 * DeviceID in the globalvariable preferences, and sends it to that device. onResume starts
 * AsyncGetDeviceSetting, unless a screen-off or unlock event has cleared solution, to read the
 * current interval and check the matching radio button. The confirm text maps the chosen index to
 * minutes and starts AsyncSendOrder. When the send returns a string that is not one of its failure
 * messages, AsyncGetResponse polls with that string for the device's reply, and the outcome is
 * shown in a popup. A single progress dialog stays up across each chain of tasks, and the back key
 * dismisses it and cancels the tasks.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetDeviceSettingDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SOSNumberAddDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SOSQueryForJiMiDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceSettingModel;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener;

import java.util.HashMap;
import java.util.Map;

public class JiMiGPSTimingLocationSettingActivity extends Activity implements View.OnClickListener{

    /**
     * Holds the eight radio buttons in screen order, so array index 0 to 7 is the same index that
     * the interval switch statements use.
     */
    private RadioButton radioButtons[];
    /**
     * Maps each index 0 to 7 to its button; onClick and onPostExecute look buttons up by the
     * selected index through this map.
     */
    private Map<Integer,RadioButton> radioButtonsMap;
    private Context context;
    /**
     * The selected radio index, or -1 while nothing is selected; confirm refuses to send while it
     * is -1.
     */
    private int timingLocationInt = -1;
    private TextView textview_title,confirmText,getGPSposition;
    private SendDeviceCommandDAL sendDeviceCommandDAL;
    private AsyncSendOrder asyncSendOrder;
    private SharedPreferences globalvariablesp;
    private ImageView button_Back;
    private ProgressDialog mProgressDialogSend;
    private AsyncGetResponse asyncGetResponse;
    private PopupWindow popupWindow;
    private GetResponseDAL getResponseDAL;
    private SOSNumberAddDAL sosNumberAddDAL;
    private SOSQueryForJiMiDAL sosQueryForJiMiDAL;
    private GetDeviceSettingDAL getDeviceSettingDAL;
    private DeviceSettingModel deviceSetting;
    private AsyncGetDeviceSetting asyncGetDeviceSetting;
    /**
     * The last interval in minutes read from the device setting, kept only for logging and the
     * index mapping.
     */
    private int TimingSet;
    private ScreenListener screenListener;
    /**
     * Tracks whether screenListener is registered, so onResume registers it only once and
     * onDestroy does not unregister it a second time after the back button has already done so.
     */
    private boolean screenListenerRegistered = false;
    /**
     * Cleared when the screen turns off or is unlocked, so coming back from the lock screen does
     * not reload the setting. onPause sets it back to true.
     */
    private boolean solution = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jimigpstiminglocationsetting);
        context = this;
        screenListener = new ScreenListener(context);
        // The DeviceID stored in these preferences is read inside each background task, with -1
        // when it is absent.
        globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
        sendDeviceCommandDAL = new SendDeviceCommandDAL();
        sosNumberAddDAL =new SOSNumberAddDAL();
        sosQueryForJiMiDAL =new SOSQueryForJiMiDAL();
        getDeviceSettingDAL = new GetDeviceSettingDAL();
        getResponseDAL = new GetResponseDAL();
        // The tasks are created here so that the cancel calls in dismissDialog and onCancel always
        // have an object to act on. An AsyncTask can run only once, so a new instance is made
        // before every execute.
        asyncSendOrder = new AsyncSendOrder();
        asyncGetResponse = new AsyncGetResponse();
        asyncGetDeviceSetting = new AsyncGetDeviceSetting();
        initView();
    }

    private void initView(){
        radioButtons = new RadioButton[8];
        radioButtons[0] = (RadioButton)findViewById(R.id.radioButton1);
        radioButtons[1] = (RadioButton)findViewById(R.id.radioButton2);
        radioButtons[2] = (RadioButton)findViewById(R.id.radioButton3);
        radioButtons[3] = (RadioButton)findViewById(R.id.radioButton4);
        radioButtons[4] = (RadioButton)findViewById(R.id.radioButton5);
        radioButtons[5] = (RadioButton)findViewById(R.id.radioButton6);
        radioButtons[6] = (RadioButton)findViewById(R.id.radioButton7);
        radioButtons[7] = (RadioButton)findViewById(R.id.radioButton8);
        radioButtonsMap = new HashMap<Integer, RadioButton>();
        for(int i = 0;i<radioButtons.length;i++){
            radioButtons[i].setOnClickListener(this);
            radioButtonsMap.put(i,radioButtons[i]);
        }

        mProgressDialogSend = new ProgressDialog(context);
        mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
        mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialogSend.setCancelable(false);
        mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface arg0) {
                asyncSendOrder.cancel(true);
                asyncGetResponse.cancel(true);
            }
        });
        mProgressDialogSend.setOnKeyListener(onKeyListener);


        //标题栏
        textview_title =(TextView)findViewById(R.id.main_title_textview_center);
        // The title comes from the TitleText extra of the launching intent.
        textview_title.setText(getIntent().getStringExtra("TitleText"));
        textview_title.setVisibility(View.VISIBLE);

        getGPSposition =(TextView)findViewById(R.id.getGPSposition);
        getGPSposition.setVisibility(View.GONE);
        getGPSposition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the current check before reloading; onPostExecute then checks the button
                // that matches the value read back.
                radioButtonsMap.get(timingLocationInt).setChecked(false);
                asyncGetDeviceSetting = new AsyncGetDeviceSetting();
                asyncGetDeviceSetting.execute();
                mProgressDialogSend.show();
            }
        });

        confirmText = (TextView) findViewById(R.id.confirmText);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(timingLocationInt == -1){
                    Toast.makeText(context,"请选择定时定位!",Toast.LENGTH_SHORT).show();
                }else{
                    // radio index -> interval in minutes; the selected index itself stays unchanged
                    int timingMinutes = timingLocationInt;
                    // For example, index 3 gives 10, which AsyncSendOrder sends as the string
                    // "10"; index 0 sends 0.
                    switch(timingLocationInt){
                        case 0:timingMinutes = 0;
                            break;
                        case 1:timingMinutes = 3;
                            break;
                        case 2:timingMinutes = 5;
                            break;
                        case 3:timingMinutes = 10;
                            break;
                        case 4:timingMinutes = 15;
                            break;
                        case 5:timingMinutes = 30;
                            break;
                        case 6:timingMinutes = 60;
                            break;
                        case 7:timingMinutes = 120;
                            break;
                    }

                    asyncSendOrder = new AsyncSendOrder();
                    asyncSendOrder.execute(timingMinutes);
                    mProgressDialogSend.show();
                }
            }
        });

        //返回按钮
        button_Back = (ImageView)findViewById(R.id.main_title_button_left);
        button_Back.setImageResource(R.drawable.backbaijiantou);
        button_Back.setVisibility(View.VISIBLE);
        button_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unregistering here and clearing the flag keeps onDestroy from unregistering the
                // same listener again.
                screenListener.unregisterListener();
                screenListenerRegistered = false;
                JiMiGPSTimingLocationSettingActivity.this.finish();

            }
        });




    }

    /**
     * Reads the device setting in the background. The model is handed over through the
     * deviceSetting field rather than the return value, which is always null.
     */
    class AsyncGetDeviceSetting extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            getDeviceSettingDAL =new GetDeviceSettingDAL();
            getDeviceSettingDAL.getGetDeviceSettingData(context,globalvariablesp.getInt("DeviceID", -1));
            deviceSetting =getDeviceSettingDAL.returnDeviceSettingModel();
            return null;
        }
        //在doInBackground 执行完成后，onPostExecute 方法将被UI 线程调用
        protected void onPostExecute(String result) {
            // Reverses the mapping used by confirm, from minutes back to a radio index; for
            // example, TimingSet 15 gives index 4, which checks radioButton5.
            TimingSet = deviceSetting.TimingSet;
            Log.v("TimingSet", "" + TimingSet);
            switch (TimingSet){
                case 0:
                    timingLocationInt =0;
                    break;
                case 3:
                    timingLocationInt =1;
                    break;
                case 5:
                    timingLocationInt =2;
                    break;
                case 10:
                    timingLocationInt =3;
                    break;
                case 15:
                    timingLocationInt =4;
                    break;
                case 30:
                    timingLocationInt =5;
                    break;
                case 60:
                    timingLocationInt =6;
                    break;
                case 120:
                    timingLocationInt =7;
                    break;
            }
            // The dialog is dismissed before the check, so it closes even when no button matches.
            mProgressDialogSend.dismiss();
            // Checks the button of the index set above. A value without a button (40, 50, 80 or 100
            // from the 定位间隔 screen) leaves the index as it was, -1 on the first read: none is
            // checked then.
            if (radioButtonsMap.containsKey(timingLocationInt))
                radioButtonsMap.get(timingLocationInt).setChecked(true);
        }
    }


    /**
     * Sends the chosen minutes as a device command and passes the returned state string on, either
     * to AsyncGetResponse or to a popup.
     */
    class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {

        @Override
        protected String doInBackground(Integer... params) {
            sendDeviceCommandDAL =new SendDeviceCommandDAL();
            // params[0] is the minute value from confirm, converted to a string; the command type
            // 1 and the two empty strings are passed as they stand.
            sendDeviceCommandDAL.sendDeviceCommand(context,globalvariablesp.getInt("DeviceID", -1),1, params[0]+"","","");
            String resultStr =sendDeviceCommandDAL.returnStateStr(context);
            return resultStr;
        }

        //在doInBackground 执行完成后，onPostExecute 方法将被UI 线程调用
        protected void onPostExecute(String result) {
            // A null result makes trim throw a NullPointerException. The catch then shows "Wrong"
            // and dismisses the dialog instead of crashing.
            try{
                // Any string other than these four failure messages counts as a handle for polling
                // the reply. The progress dialog stays up until AsyncGetResponse finishes.
                if(!(result.trim().equals("设备不在线!"))&&
                        !(result.trim().equals("DeviceID无效"))&&
                        !(result.trim().equals("设备无返回"))&&
                        !(result.trim().equals("Error"))){
                    asyncGetResponse = new AsyncGetResponse();
                    asyncGetResponse.execute(result);
                }else  {
                    if(result.trim().equals("Error")){
                        // Error is shown as a timeout text, and the other three failure strings
                        // are shown as they are.
                        NormalpopoFilterMenu("网络连接超时...",100);
                        mProgressDialogSend.dismiss();
                    }else{
                        NormalpopoFilterMenu(result,100);
                        mProgressDialogSend.dismiss();
                    }
                }
            }catch(Exception e){
                Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
                mProgressDialogSend.dismiss();
            }
        }
    }

    /**
     * Polls for the device's reply to the command, using the string returned by the send.
     */
    class AsyncGetResponse extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String stateStr ="";
            // Makes up to 12 requests with a 5-second wait after each empty answer, so about 60
            // seconds of sleeping in total before it gives up with an empty string.
            for(int i =1;i<= 12;i++){
                getResponseDAL =new GetResponseDAL();
                getResponseDAL.getResponse(context, params[0]);
                stateStr =getResponseDAL.returnStateStr(context);
                // Error stops polling at once and is replaced by a timeout message, which is
                // non-empty and so is shown as the result.
                if(stateStr.trim().equals("Error")){
                    stateStr ="网络连接超时....";
                    break;
                }
                if(stateStr.trim().length() > 0){
                    break;
                }
                try{
                    // cancel(true) from dismissDialog interrupts this sleep; the loop then breaks,
                    // and as the task is cancelled, onPostExecute is not called.
                    Thread.sleep(5000);
                }catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }

            }
            return stateStr;
        }

        //在doInBackground 执行完成后，onPostExecute 方法将被UI 线程调用
        @Override
        protected void onPostExecute(String result) {
            try{
                // An empty result means no attempt got an answer, so the nodevicereturn text is
                // shown instead.
                if(result.trim().length() > 0){
                    NormalpopoFilterMenu(result,100);
                    mProgressDialogSend.dismiss();
                }else{
                    NormalpopoFilterMenu(context.getResources().getString(R.string.nodevicereturn),100);
                    mProgressDialogSend.dismiss();
                }
            }catch(Exception e){
                Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
                mProgressDialogSend.dismiss();
            }
        }
    }


    /**
     * Shows a centred, focusable popup with the given text. Every caller passes 100, which hides
     * the cancel button and leaves only confirm, and confirm closes the popup stored in the field.
     */
    private void NormalpopoFilterMenu(String sendStr,int isShowCancle) {
        LayoutInflater layoutInflater
                = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.dialog_nomal, null, true);
        TextView dialog_title = (TextView) popupView.findViewById(R.id.dialog_title);
        Button confirm = (Button) popupView.findViewById(R.id.confirm);
        Button cancle = (Button) popupView.findViewById(R.id.cancle);
        if (isShowCancle ==100){
            cancle.setVisibility(View.GONE);
        }
        dialog_title.setText(sendStr);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Replaces the popupWindow field on every call, so confirm dismisses whichever popup was
        // created last.
        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
        popupWindow.update();
    }

    /**
     * Acts as a single-choice group: it checks the clicked button, unchecks the other seven, and
     * records the index of the clicked one.
     */
    @Override
    public void onClick(View view) {
        for(int i = 0;i < radioButtonsMap.size();i ++){
            if(radioButtonsMap.get(i).getId() == view.getId()){
                radioButtonsMap.get(i).setChecked(true);
                timingLocationInt =i;
            }else{
                radioButtonsMap.get(i).setChecked(false);
            }
        }
    }

    /**
     * The progress dialog is not cancelable, so the back key is handled here instead:
     * dismissDialog hides it and cancels the tasks. Returning false leaves the key for normal
     * dialog handling.
     */
    private DialogInterface.OnKeyListener onKeyListener =new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            if(keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN){
                dismissDialog();
            }
            return false;
        }
    };

    /**
     * dismiss dialog
     */
    public void dismissDialog() {
        // Nothing is done once the activity is finishing.
        if(isFinishing()){
            return;
        }
        if(mProgressDialogSend != null && mProgressDialogSend.isShowing()){
            mProgressDialogSend.dismiss();
            // Cancelling all three tasks is harmless for one that has already finished, since
            // AsyncTask.cancel has no effect on a completed task.
            asyncSendOrder.cancel(true);
            asyncGetResponse.cancel(true);
            asyncGetDeviceSetting.cancel(true);
        }
    }


    @Override
    public void onBackPressed() {
        // While a request is in progress, back stops the request instead of leaving the screen; a
        // second back then finishes the activity.
        if(mProgressDialogSend != null && mProgressDialogSend.isShowing()){
            dismissDialog();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        solution = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Registers the screen listener only on the first resume; its callbacks clear solution,
        // which keeps the reload below from running.
        if (!screenListenerRegistered) {
        screenListenerRegistered = true;
        screenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                Log.v("-----", "开屏");
            }

            @Override
            public void onScreenOff() {
                solution = false;
                Log.v("-----", "锁屏");
            }

            @Override
            public void onUserPresent() {
                solution = false;
                Log.v("-----", "解屏");
            }
        });
        }

        // solution starts as true, so the first resume after onCreate always loads the current
        // setting and shows the progress dialog.
        if (solution){
            solution = true;
            asyncGetDeviceSetting = new AsyncGetDeviceSetting();
            asyncGetDeviceSetting.execute();
            mProgressDialogSend.show();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Only unregisters if the listener is still registered, since the back button may already
        // have unregistered it.
        if (screenListenerRegistered) {
            screenListener.unregisterListener();
            screenListenerRegistered = false;
        }
        super.onDestroy();
    }
}
