/*
 * handleMessage maps the viewer's role and the message type to a badge key, a notification id and
 * a target page. It drops unknown types and, for parents, any studentid that matches no loaded
 * student. It then bumps that badge count in SharedPreferences and posts a notification, both
 * keyed by the same tag. After that it signals MARKHINTPUSH over EventBus and, when the screen is
 * locked, opens LockMessageActivity. Because the badge write is committed before the EventBus
 * post, anything that reads the preferences in response sees the new count.
 */
package com.ralnerix.weijiaxiao.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.ui.AttendanceActivity;
import com.ralnerix.weijiaxiao.ui.ClassBrandActivity;
import com.ralnerix.weijiaxiao.ui.LockMessageActivity;
import com.ralnerix.weijiaxiao.ui.SendNoticeNoticeActivity;
import com.ralnerix.weijiaxiao.ui.StuComment_Ac;
import com.ralnerix.weijiaxiao.ui.StuHomeWork_Act;
import com.ralnerix.weijiaxiao.ui.StuMarkActivity;
import com.ralnerix.weijiaxiao.ui.StuNoticeActivity;
import com.ralnerix.weijiaxiao.util.DeviceUtils;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 推送消息：累加学生（老师为本人）的角标数，发通知（tag为学生id），通知首页刷新角标，
 * 锁屏时在锁屏上显示消息
 * 消息的extra：type（homework、notice、comment、result、attendance、classbrand）和studentid
 */
public class PushMessageHandler extends UmengMessageHandler {
    private static final String CHANNEL = "wjx_push";

    @Override
    public void handleMessage(Context context, UMessage msg) {
        WjxApp app = WjxApp.getWjxApp();
        int isTeacher = app.getIsTeacher();
        // A missing type is null; the literal-first equals calls then match nothing, so the
        // message is dropped.
        String type = msg.extra.get("type");
        StudentBean studentBean = null;
        String markKey;
        int notifyId;
        Class<?> aClass;
        // Teachers only handle notice and classbrand; every other type returns before anything is
        // stored or shown.
        if (isTeacher == 1) {
            if ("notice".equals(type)) {
                markKey = "school_notice_mark";
                notifyId = 5;
                aClass = SendNoticeNoticeActivity.class;
            } else if ("classbrand".equals(type)) {
                markKey = "classbrand_notif_mark";
                notifyId = 7;
                aClass = ClassBrandActivity.class;
            } else {
                return;
            }
        } else {
            // A parent's message must name a student in the app's loaded list, otherwise nothing
            // is recorded.
            studentBean = student(app, msg.extra.get("studentid"));
            if (studentBean == null) {
                return;
            }
            if ("homework".equals(type)) {
                markKey = "homework_notif_mark";
                notifyId = 4;
                aClass = StuHomeWork_Act.class;
            } else if ("notice".equals(type)) {
                markKey = "notice_notif_mark";
                notifyId = 1;
                aClass = StuNoticeActivity.class;
            } else if ("comment".equals(type)) {
                markKey = "comment_notif_mark";
                notifyId = 0;
                aClass = StuComment_Ac.class;
            } else if ("result".equals(type)) {
                markKey = "result_notif_mark";
                notifyId = 3;
                aClass = StuMarkActivity.class;
            } else if ("attendance".equals(type)) {
                markKey = "attence_notif_mark";
                notifyId = 2;
                aClass = AttendanceActivity.class;
            } else if ("classbrand".equals(type)) {
                markKey = "jz_classbrand_notice_mark";
                notifyId = 6;
                aClass = ClassBrandActivity.class;
            } else {
                return;
            }
        }
        // The tag names both the preferences file and the notification, so each student, or the
        // teacher, has separate counts and notifications, with ids 0 to 7 reused under each tag.
        String tag = studentBean != null ? studentBean.getId() : app.getUserID();
        SharedPreferences sp = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        // commit writes synchronously, so the incremented count is stored before the EventBus post
        // below; for example, a stored 2 becomes 3, and a missing key becomes 1.
        sp.edit().putInt(markKey, sp.getInt(markKey, 0) + 1).commit();

        Intent intent = new Intent(context, aClass);
        if (studentBean != null) {
            intent.putExtra("studentBean", studentBean);
        }
        // The new-task flag is needed because the activity is started from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notify(context, tag, notifyId, msg, intent);

        EventBus.getDefault().post(EventMessageType.MARKHINTPUSH);

        // The notification is posted in every handled case; the lock-screen page is shown in
        // addition, not instead.
        if (DeviceUtils.isScreenLocked(context)) {
            Intent lockIntent = new Intent(context, LockMessageActivity.class);
            // aClass travels with the message so the lock page can open the same target as the
            // notification.
            lockIntent.putExtra("lockMessage", new LockMessage(msg.title, msg.text, aClass, isTeacher, studentBean));
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lockIntent);
        }
    }

    /**
     * Linear search by id that returns null when the list is unset or no id matches.
     */
    private static StudentBean student(WjxApp app, String studentId) {
        if (app.getStudentBeanArrayList() == null) {
            return null;
        }
        for (StudentBean bean : app.getStudentBeanArrayList()) {
            if (bean.getId().equals(studentId)) {
                return bean;
            }
        }
        return null;
    }

    private static void notify(Context context, String tag, int id, UMessage msg, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a notification needs a channel; creating one that already exists changes
        // nothing, so it is created on every call.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // The request code is the hash of tag and id, so pending intents for different students
        // and types stay apart, and FLAG_UPDATE_CURRENT only refreshes the extras of the same
        // slot; for example, tag 17 with id 4 hashes "17:4".
        builder.setSmallIcon(R.mipmap.placeholderimage)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, (tag + ":" + id).hashCode(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // The same tag and id replace the earlier notification, so each student shows at most one
        // notification per type.
        manager.notify(tag, id, builder.build());
    }
}
