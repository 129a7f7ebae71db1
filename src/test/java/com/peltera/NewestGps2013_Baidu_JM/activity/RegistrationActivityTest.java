/*
 * Checks the registration screen against the stub GPS platform. The test fills the form, clicks,
 * and reads the toast for each server answer: success, unknown IMEI, login already taken and IMEI
 * already registered. It also checks that empty required fields are caught before anything is
 * sent, and that the scan screen hands back the typed IMEI.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.UserRegisteredDAL;
import com.ralnerix.weijiaxiao.TestServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {
	private static final String IMEI = "869000000000014";
	private static final String IMEI2 = "869000000000022";

	@Before
	public void setUp() {
		// The platform outlives each test. The lock on the class and the deviceByImei check add
		// the two devices only once per JVM. TestServers.gps() also starts the servers.
		synchronized (RegistrationActivityTest.class) {
			if (TestServers.gps().deviceByImei(IMEI) == null) {
				TestServers.gps().addDevice(IMEI, "注册测试");
				TestServers.gps().addDevice(IMEI2, "注册测试2");
			}
		}
	}

	private static Activity register(String login, String imei) {
		// setup() creates, starts and resumes the screen. register returns right after the click;
		// toastAfter does the waiting.
		Activity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.UserName)).setText("王五");
		((EditText) activity.findViewById(R.id.LoginAccount)).setText(login);
		((EditText) activity.findViewById(R.id.Password)).setText("654321");
		((EditText) activity.findViewById(R.id.DeviceIMEI)).setText(imei);
		activity.findViewById(R.id.RegistrationBtn).performClick();
		return activity;
	}

	private static String toastAfter(final Activity activity) {
		// It waits for any toast, so ShadowToast.reset() is called before each later register;
		// otherwise the previous toast would satisfy the wait.
		TestServers.waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registrationResultCodes() {
		// The order matters: this first registration takes the login and IMEI that the duplicate
		// cases below rely on.
		Activity ok = register("wangwu", IMEI);
		assertEquals("注册成功", toastAfter(ok));
		assertTrue(ok.isFinishing());
		Intent result = shadowOf(ok).getResultIntent();
		assertEquals("wangwu", result.getStringExtra("UserName"));
		assertEquals("654321", result.getStringExtra("Password"));

		ShadowToast.reset();
		assertEquals("IMEI号不存在", toastAfter(register("zhaoliu", "869999999999999")));
		ShadowToast.reset();
		assertEquals("登陆名已经存在", toastAfter(register("wangwu", IMEI2)));
		ShadowToast.reset();
		assertEquals("IMEI号已经被注册", toastAfter(register("zhaoliu", IMEI)));

		UserRegisteredDAL dal = new UserRegisteredDAL();
		// The data layer is called directly with a new login and IMEI2, and its return state is
		// read without the screen.
		dal.getUserRegisteredData(RuntimeEnvironment.getApplication(), "", "zhaoliu", "1", IMEI2, "", "", "");
		assertEquals(1002, dal.returnState());
	}

	@Test
	public void requiredFieldsAreCheckedBeforeSending() {
		Activity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.UserName)).setText("王五");
		activity.findViewById(R.id.RegistrationBtn).performClick();
		// The toast is read at once, without waiting, so the check runs on the click itself,
		// before any request.
		assertEquals("请将必填信息填写完整！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scanHandsBackTheImei() {
		Activity scan = Robolectric.buildActivity(SaomiaoActivity.class).setup().get();
		((EditText) scan.findViewById(R.id.saomiaoResult)).setText(IMEI2);
		scan.findViewById(R.id.saomiaoOk).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		assertEquals(IMEI2, shadowOf(scan).getResultIntent().getStringExtra("Result"));
	}
}
