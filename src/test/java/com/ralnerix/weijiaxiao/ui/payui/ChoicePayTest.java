/*
 * Tests the payment-choice screen for a seed child, opened the way the order screen opens it with
 * the second product of the server's product list. Choosing Alipay stores an unpaid order and
 * opens the result screen with a failed state, which the test checks in the server's payment
 * history and on the rendered result page. Another test feeds answer strings straight to the
 * presenter's successPay to check how each status maps to a result message. A third checks that
 * choosing WeChat where it is not installed shows a toast, restores the button, and stores no
 * order.
 */
package com.ralnerix.weijiaxiao.ui.payui;

import android.content.Intent;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.TestServers;
import com.ralnerix.weijiaxiao.databean.ShopData;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.mvp.presenter.ChoicePayPresenterImp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.ralnerix.weijiaxiao.ui.payui.ShopTestSupport.get;
import static com.ralnerix.weijiaxiao.ui.payui.ShopTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChoicePayTest {
    /**
     * The seed child that every payment intent carries, set up fresh before each test.
     */
    private StudentBean child;

    @Before
    public void setUp() {
        TestServers.start();
        child = TestServers.child("13900000007", "1006");
    }

    /** As OrderInfoActivity's surePay opens it. */
    private ChoicePayActivity openChoicePay() {
        // Index 1 is the second product; the Alipay test later expects product id "2" and its name
        // and price on the result page.
        ShopData shop = new Gson().fromJson(get("index.php?r=pay/productList&schoolid=1").toString(), ShopData.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoicePayActivity.class)
                .putExtra("studentBean", child).putExtra("shopBean", shop.getData().get(1))
                .putExtra("activityclass", "OrderInfoActivity");
        return Robolectric.buildActivity(ChoicePayActivity.class, intent).setup().get();
    }

    private static JsonArray orders() {
        // The payment history of parent 26 for student 1006. The Alipay test treats element 0 as
        // the newest order.
        return get("index.php?r=pay/payHistory&parentid=26&studentid=1006").getAsJsonArray("data");
    }

    @Test
    public void alipayStoresTheOrderUnpaidAndShowsThePaymentResult() {
        int before = orders().size();
        ChoicePayActivity pay = openChoicePay();
        pay.findViewById(R.id.payButton).performClick();
        // Pressing pay before choosing a method only shows a prompt to pick a payment method.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        pay.findViewById(R.id.aliLayout).performClick();
        pay.findViewById(R.id.payButton).performClick();
        Intent result = ShopTestSupport.waitNext(pay);
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        // The Alipay flow ends in a failed-payment state here, and the pay screen finishes after
        // opening the result screen.
        assertEquals("订单支付失败", result.getStringExtra("state"));
        assertTrue(pay.isFinishing());

        JsonArray orders = orders();
        assertEquals(before + 1, orders.size());
        JsonObject order = orders.get(0).getAsJsonObject();
        assertEquals("2", order.get("productid").getAsString());
        // A paystatus of 0 means the order was stored but left unpaid.
        assertEquals(0, order.get("paystatus").getAsInt());

        PayResultActivity shown = Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
        assertEquals("订单支付失败", text(shown, R.id.payState));
        assertEquals("平安短信包", text(shown, R.id.taoCanName));
        // The price is shown as a yuan amount per term, with one decimal place.
        assertEquals("¥30.0元/学期", text(shown, R.id.price));
    }

    @Test
    public void paymentResultShowsWhatTheServiceAnswered() {
        ChoicePayActivity pay = openChoicePay();
        // Status 6001 maps to a user-cancelled message. Status 9000 below maps to payment success,
        // and each call opens a result screen that the next started activity shows.
        new ChoicePayPresenterImp(pay, child).successPay(0,
                "resultStatus={6001};memo={操作已经取消。};result={out_trade_no=\"9\"}");
        assertEquals("用户中途取消", shadowOf(pay).getNextStartedActivity().getStringExtra("state"));
        new ChoicePayPresenterImp(pay, child).successPay(0, "resultStatus={9000};memo={};result={}");
        assertEquals("订单支付成功", shadowOf(pay).getNextStartedActivity().getStringExtra("state"));
        // PayResult takes the text between the braces after "result=", so "{9}" yields "9".
        assertEquals("9", new PayResult("resultStatus={6001};memo={};result={9}").getResult());
    }

    @Test
    public void weChatCannotPayWhereWeChatIsNotInstalled() {
        int before = orders().size();
        ChoicePayActivity pay = openChoicePay();
        pay.findViewById(R.id.weiXinLayout).performClick();
        pay.findViewById(R.id.payButton).performClick();
        // The toast says WeChat is not installed. The button must then be enabled again and show
        // its normal "pay now" text, with no screen started and no order added.
        assertEquals("未安装微信,请安装微信进行支付或选择其他支付方式!", ShadowToast.getTextOfLatestToast());
        Button button = pay.findViewById(R.id.payButton);
        assertTrue(button.isEnabled());
        assertEquals(pay.getString(R.string.nowPay), button.getText().toString());
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals(before, orders().size());
    }
}
