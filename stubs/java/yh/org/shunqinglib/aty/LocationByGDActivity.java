/*
 * Stand-in for the shunqinglib device vendor library's LocationByGDActivity (yh.org.shunqinglib), which no
 * registry serves: the vendor's map screen for the device named by GlobalUtils.DEIVER_SN. This plain screen
 * shows that device's serial; there is no vendor server or map to ask for its position.
 */
package yh.org.shunqinglib.aty;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import yh.org.shunqinglib.utils.GlobalUtils;

public class LocationByGDActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("设备：" + GlobalUtils.DEIVER_SN);
        setContentView(text);
    }
}
