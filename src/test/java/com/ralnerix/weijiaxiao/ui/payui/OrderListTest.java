/*
 * Robolectric tests of the order list screen, each run against the test servers started before it.
 * Orders are created by posting to the pay route, the list is opened with a child extra, and rows
 * are tapped with synthetic touch events. Each test then follows the intent the tap started into
 * the next screen: an unpaid order to its repeat-payment screen and payment choice, a paid one to
 * its details. Further tests cover the hot line dial, a pull-to-refresh forced through the refresh
 * listener, and a first load with no active network.
 */
package com.ralnerix.weijiaxiao.ui.payui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.TestServers;
import com.ralnerix.weijiaxiao.databean.OrderListData;
import com.ralnerix.weijiaxiao.databean.StudentBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import static com.ralnerix.weijiaxiao.ui.payui.ShopTestSupport.get;
import static com.ralnerix.weijiaxiao.ui.payui.ShopTestSupport.post;
import static com.ralnerix.weijiaxiao.ui.payui.ShopTestSupport.text;
import static com.ralnerix.weijiaxiao.ui.payui.ShopTestSupport.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    @Before
    public void setUp() {
        // Every test submits orders or opens screens that load over HTTP, so the servers are
        // started before each one.
        TestServers.start();
    }

    /** Submits an order for a child of 张伟 as ChoicePayActivity does; the server keeps it unpaid. */
    private static int submitOrder(String studentId, String productId) {
        // The body is built by string concatenation, so studentId and productId are inserted
        // unescaped and must not contain a double quote. The result is the "id" field of the JSON
        // reply.
        return post("index.php?r=pay/submitOrder", "{\"schoolid\":\"1\",\"classid\":\"101\",\"parentid\":\"21\",\"studentid\":\""
                + studentId + "\",\"fee\":3000,\"paytype\":0,\"secret\":\"\",\"systype\":\"\",\"sysversion\":\"\","
                + "\"products\":[{\"productid\":\"" + productId + "\",\"number\":1}]}").get("id").getAsInt();
    }

    private static OrderListActivity openOrders(StudentBean child) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("studentBean", child);
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
        // The list loads asynchronously, so this waits for an adapter and at least one laid-out
        // row. It therefore suits only a child who already has an order.
        TestServers.waitFor(() -> rows(list).getAdapter() != null && rows(list).getChildCount() > 0);
        return list;
    }

    private static RecyclerView rows(OrderListActivity list) {
        return list.findViewById(R.id.orderList);
    }

    /** Taps the row at the position as a finger does, and returns the order the started screen got. */
    private static Intent tap(OrderListActivity list, int position) {
        RecyclerView rv = rows(list);
        // Rows off screen are not laid out, and findViewByPosition returns null for them.
        // Scrolling and then idling the main looper runs the layout pass that places the row.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = rv.getLayoutManager().findViewByPosition(position);
        // The centre of the row in the RecyclerView's own coordinates; for example, a row with top
        // 200 and height 100 gives y = 250.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 20 ms apart, with no movement between them, so the
        // list sees a tap and not a scroll.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        // Idling lets the click handler start its screen before the started intent is read.
        // getNextStartedActivity removes that intent and returns null if nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(list).getNextStartedActivity();
    }

    private static int orderId(Intent i) {
        return ((OrderListData.OrderBean) i.getParcelableExtra("orderBean")).getId();
    }

    @Test
    public void unpaidOrderPaysAgainAndBackAsksFirst() {
        StudentBean child = TestServers.child("13900000001", "1001");
        int unpaid = submitOrder("1001", "2");
        OrderListActivity list = openOrders(child);
        // The test expects the order it has just submitted to be the first row.
        Intent again = tap(list, 0);
        assertEquals(GoOnPayActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(unpaid, orderId(again));

        GoOnPayActivity goOn = Robolectric.buildActivity(GoOnPayActivity.class, again).setup().get();
        assertEquals(" ¥30.0元/学期", text(goOn, R.id.stuAndPriceInfo));
        // Back does not leave at once; it shows a dialog. The positive button only closes the
        // dialog and keeps the screen open.
        goOn.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertFalse(goOn.isFinishing());

        // The confirm button is found by its text, searching the whole window.
        viewWithText(goOn.getWindow().getDecorView(), "确认支付").performClick();
        Intent choice = shadowOf(goOn).getNextStartedActivity();
        // The "activityclass" extra tells the payment choice screen which screen opened it.
        assertEquals("GoOnPayActivity", choice.getStringExtra("activityclass"));
        ChoicePayActivity pay = Robolectric.buildActivity(ChoicePayActivity.class, choice).setup().get();
        pay.findViewById(R.id.aliLayout).performClick();
        pay.findViewById(R.id.payButton).performClick();
        // Paying answers asynchronously, so waitNext waits for the result screen's intent before
        // its "state" extra is read.
        assertEquals("订单支付失败", ShopTestSupport.waitNext(pay).getStringExtra("state"));
        // The server's history still lists this order first with paystatus 0, so the failed
        // payment left it unpaid.
        JsonArray orders = get("index.php?r=pay/payHistory&parentid=21&studentid=1001").getAsJsonArray("data");
        assertEquals(unpaid, orders.get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals(0, orders.get(0).getAsJsonObject().get("paystatus").getAsInt());

        // This time the negative button is pressed, and it finishes the screen.
        goOn.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(goOn.isFinishing());
    }

    @Test
    public void paidOrderShowsItsProducts() {
        StudentBean child = TestServers.child("13900000001", "1001");
        OrderListActivity list = openOrders(child);
        // The last row must be order 5001, a paid order already held for child 1001 without any
        // order being submitted in this test.
        int last = rows(list).getAdapter().getItemCount() - 1;
        Intent details = tap(list, last);
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(5001, orderId(details));

        OrderDetailsActivity shown = Robolectric.buildActivity(OrderDetailsActivity.class, details).setup().get();
        // the layout shows its (empty) content until the details arrive
        TestServers.waitFor(() -> !text(shown, R.id.price).isEmpty());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.contentLayout).getVisibility());
        assertEquals("¥120.0元/年", text(shown, R.id.price));
        // The details list three items and two entries in the give list.
        assertEquals(3, ((ListView) shown.findViewById(R.id.items)).getAdapter().getCount());
        assertEquals(2, ((RecyclerView) shown.findViewById(R.id.giveContent)).getAdapter().getItemCount());
    }

    @Test
    public void hotLineOffersTheSchoolsNumber() {
        OrderListActivity list = openOrders(TestServers.child("13900000001", "1001"));
        assertEquals("咨询", text(list, R.id.toolBarRightContent));
        list.findViewById(R.id.toolBarRightLayout).performClick();
        // The dialog appears asynchronously after the tap, so this waits until the latest dialog
        // exists and is showing.
        TestServers.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
        // The hot line dialog is the support library's AlertDialog, not the framework one, hence
        // this cast.
        android.support.v7.app.AlertDialog call = (android.support.v7.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(list).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }

    @Test
    public void afterARefreshATapOpensTheOrderShownThere() throws Exception {
        StudentBean child = TestServers.child("13900000001", "1002");
        // An order is submitted first because openOrders waits for at least one row.
        submitOrder("1002", "1");
        OrderListActivity list = openOrders(child);
        int count = rows(list).getAdapter().getItemCount();
        // This second order exists only on the server until the list refreshes.
        int newer = submitOrder("1002", "2");

        // SwipeRefreshLayout keeps its listener in a private field, read here by reflection so
        // onRefresh can be called without a drag gesture. If the support library renames the
        // field, getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.findViewById(R.id.orderRefresh))).onRefresh();
        TestServers.waitFor(() -> rows(list).getAdapter().getItemCount() == count + 1);
        // The tap must open the new order, so the tap handler reads the refreshed data and not the
        // list it had before.
        assertEquals(newer, orderId(tap(list, 0)));
    }

    @Test
    public void offlineTheListSaysSoAndLoadsNothing() {
        StudentBean child = TestServers.child("13900000001", "1001");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active NetworkInfo, getActiveNetworkInfo returns null, which the app reads as
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("studentBean", child);
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
        // There is no condition to wait for when nothing should load. The main looper is pumped
        // for one second so that any late load would have had time to show.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("网络连接出现问题，请检查网络", text(list, R.id.hintText));
        assertEquals(View.GONE, rows(list).getVisibility());
    }

    @Test
    public void aRefreshAfterAnOfflineFirstLoadShowsTheOrders() throws Exception {
        StudentBean child = TestServers.child("13900000001", "1002");
        submitOrder("1002", "1");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored before the refresh.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("studentBean", child);
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
        // A single idle is enough for the offline hint to be set.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络连接出现问题，请检查网络", text(list, R.id.hintText));
        shadowOf(cm).setActiveNetworkInfo(online);

        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.findViewById(R.id.orderRefresh))).onRefresh();
        // This wait is the check itself: it passes only once the list is visible with rows.
        TestServers.waitFor(() -> rows(list).getVisibility() == View.VISIBLE && rows(list).getChildCount() > 0);
    }
}
