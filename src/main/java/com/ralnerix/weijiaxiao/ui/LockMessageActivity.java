/*
 * Shows push messages over the lock screen and turns the screen on. onCreate reads the LockMessage
 * from the launching intent into the messages list, binds the adapter and registers a receiver for
 * screen-on and user-present broadcasts. Later intents append more messages through onNewIntent.
 * When the receiver sees that the device is unlocked, it posts to the handler, which finishes the
 * activity. Tapping a message starts the activity class carried by that message.
 */
package com.ralnerix.weijiaxiao.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.adapters.LockMessageAdapter;
import com.ralnerix.weijiaxiao.push.LockMessage;
import com.ralnerix.weijiaxiao.util.DeviceUtils;
import com.ralnerix.weijiaxiao.viewhelper.RecyclerViewItemListener;

import java.util.ArrayList;
import java.util.List;

public class LockMessageActivity extends Activity {

    /**
     * The same list object is handed to the adapter and to the item listener; onNewIntent appends
     * to it and then calls notifyDataSetChanged.
     */
    private List<LockMessage> messages = new ArrayList<>();//保存消息对象
    private LockMessageAdapter wjxRecyclerAdapter;
    RecyclerView recyclerView;
    /**
     * The Handler is created without a looper argument, so it runs on the thread that builds the
     * activity; any message at all closes the screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finish();
        }
    };
    private LockReceiver lockReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 在锁屏上显示并点亮屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_lock_message);
        ButterKnife.bind(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        //获取消息
        getData();
        //定义adapter
        setAdapter();
        //注册广播
        registerReceiver();

    }

    private void registerReceiver() {
        lockReceiver = new LockReceiver();
        IntentFilter filter = new IntentFilter();
        // The receiver is unregistered in onDestroy.
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(lockReceiver, filter);
    }

    private void setAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        wjxRecyclerAdapter = new LockMessageAdapter(messages, this);
        recyclerView.addOnItemTouchListener(new RecyclerViewItemListener<LockMessage>(this, messages) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position, LockMessage model) {
                // The target screen comes from the message itself; the studentBean extra is
                // attached only when isTeacher is 0.
                Class<?> aClass = model.getaClass();
                Intent intent = new Intent(LockMessageActivity.this, aClass);
                if (model.getIsTeacher() == 0){
                    intent.putExtra("studentBean", model.getStudentBean());
                }
                startActivity(intent);
                // The target activity is started first, and then the lock is opened if the screen
                // is still locked.
                if (DeviceUtils.isScreenLocked(LockMessageActivity.this)) {
                    DeviceUtils.openLock(LockMessageActivity.this);
                }
            }

            @Override
            public void onLongItemClick(RecyclerView.ViewHolder viewHolder, int position, LockMessage model) {

            }
        });
        recyclerView.setAdapter(wjxRecyclerAdapter);
    }


    //接受广播
    class LockReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

                // A screen-on broadcast while the keyguard is still up keeps this activity
                // showing; it closes only once the device is unlocked or the user-present
                // broadcast arrives.
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    if (!DeviceUtils.isScreenLocked(context)) {
                        handler.sendEmptyMessage(0);
                    }
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {

                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {//解锁
                    handler.sendEmptyMessage(0);
                }

        }
    }

    //获得从通知传来的信息
    private void getData() {
        Intent intent = getIntent();
        // If the intent has no such extra, null is added to the list.
        LockMessage message = (LockMessage) intent.getSerializableExtra("lockMessage");
        messages.add(message);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LockMessage message = (LockMessage) intent.getSerializableExtra("lockMessage");
        messages.add(message);
        if (wjxRecyclerAdapter != null){
            wjxRecyclerAdapter.notifyDataSetChanged();
            // After appending, the list scrolls to the newest entry, which is at index size-1.
            recyclerView.scrollToPosition(messages.size()-1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onPause() {
        super.onPause();

    }





    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate.
        unregisterReceiver(lockReceiver);
    }


    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background instead of finishing, so the activity and
        // its messages stay alive.
        moveTaskToBack(true);
    }
}
