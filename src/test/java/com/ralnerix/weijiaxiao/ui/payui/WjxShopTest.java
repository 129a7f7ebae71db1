/*
 * Robolectric tests of the shop screen against the test servers. Each opens the shop with a child
 * extra and waits until either the shop layout or the hint text shows. The tests then follow the
 * buy button to the order preview and the payment choice, or to the real-name form, which needs
 * three ID photos before it uploads and moves on to the order. Cases where the shop cannot open
 * are shown through the hint text.
 */
package com.ralnerix.weijiaxiao.ui.payui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.TestServers;
import com.ralnerix.weijiaxiao.databean.ShopData;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.mvp.presenter.WjxShopPresenterImp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.ralnerix.weijiaxiao.ui.payui.ShopTestSupport.get;
import static com.ralnerix.weijiaxiao.ui.payui.ShopTestSupport.text;
import static com.ralnerix.weijiaxiao.ui.payui.ShopTestSupport.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WjxShopTest {

    @Before
    public void setUp() {
        TestServers.start();
    }

    /** As the home screen's shop action opens it for a parent with one child. */
    private static WjxShopActivity openShop(StudentBean child) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WjxShopActivity.class)
                .putExtra("studentBean", child);
        final WjxShopActivity shop = Robolectric.buildActivity(WjxShopActivity.class, intent).setup().get();
        // Either view becoming visible ends the wait, so the same helper serves both the open shop
        // and the error cases.
        TestServers.waitFor(() -> shop.findViewById(R.id.shopLayout).getVisibility() == View.VISIBLE
                || shop.findViewById(R.id.hideText).getVisibility() == View.VISIBLE);
        return shop;
    }

    @Test
    public void openMallPreviewsTheOrderAndGoesToPayment() {
        StudentBean child = TestServers.child("13900000003", "1004");
        WjxShopActivity shop = openShop(child);
        // The shop shows three entries in its content layout.
        assertEquals(3, ((LinearLayout) shop.findViewById(R.id.contentLayout)).getChildCount());

        // For this seed the buy button goes straight to the order preview.
        shop.findViewById(R.id.payButton).performClick();
        Intent preview = shadowOf(shop).getNextStartedActivity();
        assertEquals(OrderInfoActivity.class.getName(), preview.getComponent().getClassName());
        OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class, preview).setup().get();
        assertEquals(" ¥120.0元/年", text(info, R.id.stuAndPriceInfo));
        assertEquals("陈晨", text(info, R.id.name));

        viewWithText(info.getWindow().getDecorView(), "确认支付").performClick();
        Intent pay = shadowOf(info).getNextStartedActivity();
        assertEquals(ChoicePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("OrderInfoActivity", pay.getStringExtra("activityclass"));
        // The payment choice screen gets the chosen product, whose id is "1".
        assertEquals("1", ((ShopData.ShopBean) pay.getParcelableExtra("shopBean")).getId());
    }

    @Test
    public void mallThatNeedsRealNameTakesTheIdCardBeforeTheOrder() throws Exception {
        StudentBean child = TestServers.child("13900000003", "1004");
        WjxShopActivity shop = openShop(child);
        // The seed's school takes orders directly (mallstatus 2); mallstatus 1 is the presenter's rule.
        WjxShopPresenterImp presenter = new WjxShopPresenterImp(shop, child);
        // The product list is fetched directly, turned back into text and parsed by Gson into
        // ShopData. It is then handed to a new presenter with 1 as the second argument, after
        // which the buy button leads to the real-name form instead of the preview.
        presenter.success(new Gson().fromJson(get("index.php?r=pay/productList&schoolid=1").toString(), ShopData.class), 1);
        shop.findViewById(R.id.payButton).performClick();
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(PostInfoActivity.class.getName(), next.getComponent().getClassName());

        PostInfoActivity post = Robolectric.buildActivity(PostInfoActivity.class, next).setup().get();
        ((EditText) post.findViewById(R.id.trueName)).setText("陈静");
        ((EditText) post.findViewById(R.id.idCard)).setText("11010119800101002X");
        ((EditText) post.findViewById(R.id.idCardAddress)).setText("北京市东城区");
        ((CheckBox) post.findViewById(R.id.readAgree)).setChecked(true);
        ((CheckBox) post.findViewById(R.id.agree)).setChecked(true);
        // Every field is filled in but no photo has been picked, so submitting is refused with a
        // toast.
        post.findViewById(R.id.postButton).performClick();
        assertEquals("请上传相应身份照", ShadowToast.getTextOfLatestToast());

        // A 4000 by 3000 JPEG is written to the cache directory. Its size lets the width check
        // below tell a scaled preview from the full image.
        File photo = new File(post.getCacheDir(), "idcard.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // For each of the three photo slots, tapping opens a popup, "local picture" starts a
        // picker for a result, and that request is answered with RESULT_OK and the file's Uri, as
        // a gallery would answer.
        for (int id : new int[]{R.id.idCard_z, R.id.idCard_f, R.id.idCard_person}) {
            post.findViewById(id).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            popup.getContentView().findViewById(R.id.pick_localPic).performClick();
            Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
            shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            // the preview holds the photo scaled down, not at its full size
            Bitmap preview = ((BitmapDrawable) ((ImageView) post.findViewById(id)).getDrawable()).getBitmap();
            assertTrue(preview.getWidth() < 4000);
        }
        // Intents left over from the photo picks are cleared, so the wait below sees only what the
        // submit starts.
        shadowOf(post).clearNextStartedActivities();
        post.findViewById(R.id.postButton).performClick();
        // The upload is asynchronous; peek waits without removing the intent.
        TestServers.waitFor(() -> shadowOf(post).peekNextStartedActivity() != null);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        Intent order = shadowOf(post).getNextStartedActivity();
        assertEquals(OrderInfoActivity.class.getName(), order.getComponent().getClassName());
        // The preview is told it was opened from the real-name form and gets the product.
        assertEquals("PostInfoActivity", order.getStringExtra("activityclass"));
        assertNotNull(order.getParcelableExtra("shopBean"));
    }

    @Test
    public void shopShowsWhyItCannotOpen() {
        TestServers.child("13900000003", "1004");
        // A bean with only an id and school id 9. Gson leaves every other field at its default.
        StudentBean elsewhere = new Gson().fromJson("{\"id\":\"1004\",\"schoolid\":\"9\"}", StudentBean.class);
        WjxShopActivity shop = openShop(elsewhere);
        assertEquals("学校不存在", text(shop, R.id.hideText));
        // When the school is not found, the shop layout is hidden and only the hint shows.
        assertEquals(View.GONE, shop.findViewById(R.id.shopLayout).getVisibility());

        // With no studentBean extra, the hint is checked right after setup with no wait, so this
        // case is settled while the screen is created.
        WjxShopActivity noChild = Robolectric.buildActivity(WjxShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WjxShopActivity.class)).setup().get();
        assertEquals("未获取到孩子信息", text(noChild, R.id.hideText));
    }
}
