/*
 * Checks that the home screen's left toolbar action leads to WjxShopActivity with the right child.
 * A parent with one child goes there directly, while a parent with two goes through
 * ChoiceChildActivity, which is told by name which screen to open next.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.TestServers;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.ui.payui.WjxShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The home screen's shop action (the toolbar's left icon) opens the child's shop. */
@RunWith(RobolectricTestRunner.class)
public class ShopEntryTest {

    @Test
    public void shopActionOpensTheOpenMallOfTheOnlyChild() {
        ParentsAndTeacherActivity home = HomeLogin.home("13900000003", false);
        home.findViewById(R.id.toolBarLeftLayout).performClick();
        Intent intent = HomeLogin.waitNext(home, WjxShopActivity.class);
        // The only child's bean travels in the studentBean extra.
        assertEquals("1004", ((StudentBean) intent.getSerializableExtra("studentBean")).getId());

        WjxShopActivity shop = Robolectric.buildActivity(WjxShopActivity.class, intent).setup().get();
        // shopLayout becomes visible once the shop content is shown, so the test waits for it
        // before reading the package name and price.
        TestServers.waitFor(() -> shop.findViewById(R.id.shopLayout).getVisibility() == View.VISIBLE);
        assertEquals("定位手表年度服务", ((TextView) shop.findViewById(R.id.taoCanName)).getText().toString());
        assertEquals("¥120.0元/年", ((TextView) shop.findViewById(R.id.price)).getText().toString());
    }

    @Test
    public void withTwoChildrenTheShopOpensForTheChosenOne() {
        ParentsAndTeacherActivity home = HomeLogin.home("13900000001", false);
        home.findViewById(R.id.toolBarLeftLayout).performClick();
        Intent choice = HomeLogin.waitNext(home, ChoiceChildActivity.class);
        // The activityclass extra tells the chooser which screen to start after a child is picked.
        assertEquals("WjxShopActivity", choice.getStringExtra("activityclass"));
        ChoiceChildActivity chooser = Robolectric.buildActivity(ChoiceChildActivity.class, choice).setup().get();
        // Choosing index 1 must pass the second child, 1002, on to the shop.
        chooser.selectStudent(1);
        Intent shop = HomeLogin.waitNext(chooser, WjxShopActivity.class);
        assertEquals("1002", ((StudentBean) shop.getSerializableExtra("studentBean")).getId());
    }
}
