package com.ralnerix.weijiaxiao;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in its host: starts the stub servers, launches the launcher activity as a phone would
 * (twice: the first start and a later one), follows the screens the app opens by itself and prints
 * each screen's class and visible text. Run it with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestServers.start();
        System.out.println("== stub servers at " + System.getProperty("wjx.server"));
        launch("first start");
        launch("later start");
    }

    private static void launch(String title) throws Exception {
        System.out.println("== " + title);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        for (int screens = 0; intent != null && screens < 10; screens++) {
            if (intent.getComponent() == null) {
                System.out.println("-- " + intent);
                break;
            }
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            final Activity shown = activity;
            try {
                TestServers.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                        || shown.isFinishing());
            } catch (AssertionError stays) {
                // the screen opens nothing by itself: it waits for the user
            }
            StringBuilder text = new StringBuilder();
            collect(activity.getWindow().getDecorView(), text);
            System.out.println("-- " + cls.getName() + (activity.isFinishing() ? " (finished)" : ""));
            System.out.println("   " + text.toString().trim());
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence s = ((TextView) view).getText();
            if ((s == null || s.length() == 0) && view instanceof EditText) {
                s = ((EditText) view).getHint();
            }
            if (s != null && s.length() > 0) {
                out.append('[').append(s).append("] ");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
