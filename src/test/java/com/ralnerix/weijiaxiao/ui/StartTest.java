/*
 * Covers the launch path. On a first start WelcomeActivity starts FirstUseActivity and finishes,
 * and the first-use screen's start button opens login and clears the "isfirstuse" preference. Once
 * that flag is false, the welcome screen opens LoginActivity directly, and its form shows the
 * phone and password fields with the parent role preselected.
 */
package com.ralnerix.weijiaxiao.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.TestServers;
import com.ralnerix.weijiaxiao.util.ShareUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestServers.start();
    }

    /**
     * Pops the next intent started on the application's shadow, so each call returns the next
     * activity launched after the previous one.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsFirstUseWhichGoesOnToLogin() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent intent = nextStarted();
        assertEquals(FirstUseActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        Activity firstUse = Robolectric.buildActivity(FirstUseActivity.class, intent).setup().get();
        firstUse.findViewById(R.id.startUse).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The default true would come back only if the key were missing, so a false result shows
        // the screen wrote the flag.
        assertFalse((Boolean) ShareUtil.getDataFromShare(firstUse, "isfirstuse", true));
    }

    @Test
    public void laterStartOpensLoginWithItsFields() {
        // Setting the flag before the welcome screen is built makes it skip the first-use guide.
        ShareUtil.putData2Share(RuntimeEnvironment.getApplication(), "isfirstuse", false);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent intent = nextStarted();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertTrue(login.findViewById(R.id.mobile) instanceof EditText);
        assertTrue(login.findViewById(R.id.psw) instanceof EditText);
        RadioGroup role = login.findViewById(R.id.login_switch1);
        assertEquals(R.id.login_parents, role.getCheckedRadioButtonId());
    }
}
