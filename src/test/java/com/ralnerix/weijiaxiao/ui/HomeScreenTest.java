/*
 * Drives the logged-in home screen against the test servers started before each test, checking
 * banner and hot-image clicks, the badge counts, the update prompt for an old version name, the
 * lost-child page, a start with emptied app state, and the back key. Most tests get the screen
 * from HomeLogin.home, which logs in, lets the first requests settle and drops the intents started
 * while loading. The others build ParentsAndTeacherActivity from a TestServers.login intent
 * themselves, so they can change preferences, app state or package info before the screen starts.
 * The badge test reads its expected counts from the server's census answer instead of fixing them.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.TestServers;
import com.ralnerix.weijiaxiao.push.EventMessageType;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.databean.LogoarrBean;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import java.util.ArrayList;
import com.ralnerix.weijiaxiao.util.Globals;
import com.ralnerix.weijiaxiao.util.ShareUtil;
import com.ralnerix.weijiaxiao.widgets.WjxDefaultSliderView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.im.android.api.JMessageClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void setUp() {
        // Called before every test so the activities below find a server to answer their requests.
        TestServers.start();
    }

    @Test
    public void bannersAndHotImagesShowAndOpenTheirPages() {
        // A parent login whose started-activity queue has already been cleared, so the intents
        // checked below can only come from the clicks in this test.
        ParentsAndTeacherActivity home = HomeLogin.home("13900000002", false);
        SliderLayout slider = home.findViewById(R.id.sliderLayout);
        // the two logo slides and the three ad places (no ad comes); swipe to the first logo
        for (int i = 0; i < 5 && !(slider.getCurrentSlider() instanceof WjxDefaultSliderView
                && slider.getCurrentSlider().getUrl().endsWith("banner1.png")); i++) {
            // The slide shown first is not fixed, so the loop moves forward at most five times and
            // stops as soon as the current slide is a WjxDefaultSliderView showing banner1.png. If
            // no slide matches, the cast or the URL assert below fails.
            slider.moveNextPosition(false);
        }
        WjxDefaultSliderView first = (WjxDefaultSliderView) slider.getCurrentSlider();
        // The slide's image URL is Globals.DOMAIN joined to images/banner1.png, and the page it
        // opens is joined to the same base.
        assertEquals(Globals.DOMAIN + "images/banner1.png", first.getUrl());
        // The click must start WebViewActivity with the banner's page in the "url" extra.
        // HomeLogin.next skips other started intents and returns null when none matches, which
        // would fail at getStringExtra.
        first.getView().performClick();
        assertEquals(Globals.DOMAIN + "page/banner1.html",
                HomeLogin.next(home, WebViewActivity.class).getStringExtra("url"));

        AppCompatImageView hot2 = home.findViewById(R.id.imBanner2);
        // The hot image beside the slider opens its own page in WebViewActivity the same way a
        // slide does.
        hot2.performClick();
        assertEquals(Globals.DOMAIN + "page/hot2.html", HomeLogin.next(home, WebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void badgesShowTheServersCountsAndFollowMessagesAndPushes() throws Exception {
        ParentsAndTeacherActivity home = HomeLogin.home("13900000001", false);
        // The census is fetched straight from the server for parentid 21, the id this parent is
        // expected to have, so the numbers match what the home screen asked for.
        JsonObject census = JsonParser.parseString(TeacherSession.get(Globals.DOMAIN + "index.php?r=WebInterface/Census&parentid=21"))
                .getAsJsonObject().getAsJsonObject("data");
        TextView attence = home.findViewById(R.id.attence_mark);
        // The badge becomes visible only once the census answer has arrived, so the test waits for
        // it instead of asserting at once.
        TestServers.waitFor(() -> attence.getVisibility() == View.VISIBLE);
        // The attendance badge shows "+" and then the count: a census value of 3 would show "+3".
        assertEquals("+" + census.get("attence").getAsInt(), attence.getText().toString());
        int sum = 0;
        for (String k : new String[]{"homework", "attence", "notice", "comment", "warn"}) {
            sum += census.get(k).getAsInt();
        }
        // The stored badgeNumber must be the sum of the five census counts, for example 1 + 2 + 0
        // + 3 + 1 = 7. The default of -1 means nothing was stored, and it fails the comparison.
        assertEquals(sum, home.getSharedPreferences("badge", Context.MODE_PRIVATE).getInt("badgeNumber", -1));

        // a message through the IM service shows on the chat entry
        TextView quanzi = home.findViewById(R.id.quanzi_mark);
        // receiveMessage delivers a private message from 13800000001 through the IM client and
        // returns true once it is delivered.
        assertTrue(JMessageClient.receiveMessage("13800000001", "明天带水彩笔"));
        // The expected badge text comes from the client's total unread count after delivery rather
        // than a fixed 1, so any unread messages already present are counted too.
        String unread = String.valueOf(JMessageClient.getAllUnReadMsgCount());
        TestServers.waitFor(() -> quanzi.getVisibility() == View.VISIBLE && unread.equals(quanzi.getText().toString()));

        // a push asks the server again
        attence.setVisibility(View.GONE);
        // Because the badge was hidden first, the wait below can only pass if the MARKHINTPUSH
        // event makes the screen query the server again and show the badge anew.
        EventBus.getDefault().post(EventMessageType.MARKHINTPUSH);
        TestServers.waitFor(() -> attence.getVisibility() == View.VISIBLE);
    }

    @Test
    public void anOutdatedVersionOffersTheUpdate() {
        // Only the login intent is built here, so the package info can be changed before the
        // activity starts.
        Intent intent = TestServers.login("13900000002", "123456", false);
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // This changes the PackageInfo the activity will read, so the app reports 0.9.0, which is
        // older than the version the server answers.
        info.versionName = "0.9.0";
        ParentsAndTeacherActivity home = Robolectric.buildActivity(ParentsAndTeacherActivity.class, intent).setup().get();
        // The prompt appears only after the version answer arrives. The check needs a showing
        // dialog whose standard message view holds the update question.
        TestServers.waitFor(() -> {
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && "亲，有新版本，是否更新呢？".equals(messageOf(d));
        });
        // 更新 opens the package that the version answer names, and the server has it
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // getNextStartedActivity pops each intent, so any intent that is not ACTION_VIEW is
        // dropped and polling goes on until the view intent for the package comes.
        Intent[] view = new Intent[1];
        TestServers.waitFor(() -> (view[0] = shadowOf(home).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(view[0].getAction()));
        // Fetching the URL the intent opens must return a body that starts with "PK", the
        // signature of a zip archive, which an APK is.
        assertTrue(TeacherSession.get(view[0].getDataString()).startsWith("PK"));
    }

    @Test
    public void aNewLostChildOpensItsPageOnce() {
        Intent intent = TestServers.login("13900000002", "123456", false);
        // the last lost child seen before was 7; the server's latest differs
        ShareUtil.putData2Share(RuntimeEnvironment.getApplication(), "lostID", 7);
        // The controller is kept so the same activity can be paused and resumed later.
        ActivityController<ParentsAndTeacherActivity> c = Robolectric.buildActivity(ParentsAndTeacherActivity.class, intent).setup();
        ParentsAndTeacherActivity home = c.get();
        // The lost-child check runs only after the server answers, so waitNext polls until the
        // WebViewActivity intent appears.
        Intent page = HomeLogin.waitNext(home, WebViewActivity.class);
        assertEquals("丢失儿童", page.getStringExtra(Globals.BundleKey.TITLE));
        assertTrue(page.getStringExtra("url").startsWith(Globals.DOMAIN));
        // The intent is then used to build the page itself, to check that the title extra fills
        // the toolbar and the url extra is loaded into the WebView.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("丢失儿童", ((TextView) web.findViewById(R.id.toolBarTitle)).getText().toString());
        assertEquals(page.getStringExtra("url"), shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        // Pausing and resuming runs the screen's resume path again. After the settle, no second
        // WebViewActivity intent may appear for the same lost child.
        c.pause().resume();
        HomeLogin.settle();
        assertEquals(null, HomeLogin.next(home, WebViewActivity.class));
    }

    @Test
    public void afterARestartTheSavedChildrenAndTheDefaultBannersServe() {
        Intent intent = TestServers.login("13900000002", "123456", false);
        // a new process: the app holds no children and no logos, the preferences keep the children
        WjxApp.getWjxApp().setStudentBeanArrayList(null);
        WjxApp.getWjxApp().setLogoarrBeanList(new ArrayList<LogoarrBean>());
        ParentsAndTeacherActivity home = Robolectric.buildActivity(ParentsAndTeacherActivity.class, intent).setup().get();
        // With no logos in the app, the slider's current slide is still a DefaultSliderView.
        assertTrue(((SliderLayout) home.findViewById(R.id.sliderLayout)).getCurrentSlider() instanceof DefaultSliderView);
        home.findViewById(R.id.clickHomework).performClick();
        // The homework entry must carry the child with id 1003, taken from the saved children, in
        // its "studentBean" extra.
        assertEquals("1003", ((StudentBean) HomeLogin.waitNext(home, StuHomeWork_Act.class)
                .getSerializableExtra("studentBean")).getId());
    }

    @Test
    public void backMovesTheTaskToTheBack() {
        ParentsAndTeacherActivity home = HomeLogin.home("13800000002", true);
        // After back on the home screen of a teacher login, the activity must not be finishing.
        home.onBackPressed();
        assertFalse(home.isFinishing());
    }

    /**
     * Returns the text of the dialog's android.R.id.message view, or null when the dialog has no
     * such view, so the polling in the update test keeps waiting instead of throwing.
     */
    private static String messageOf(android.app.Dialog d) {
        TextView message = d.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
