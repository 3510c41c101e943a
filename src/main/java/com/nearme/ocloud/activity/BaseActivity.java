/*
 * Base activity that records each instance in the application's active-activity list from onCreate
 * until onDestroy. When the window has an action bar, it turns on up navigation in onStart and
 * routes that up item through ActionBarUtil. It also provides helpers for starting activities with
 * the app's transition and for reading a saved-state flag.
 */
package com.nearme.ocloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import com.nearme.priravel.R;
import com.nearme.priravel.ctx.PriraVelApplication;
import com.nearme.ocloud.util.ActionBarUtil;

public class BaseActivity extends Activity {
    public static final String BE_KILLED = "BE_KILLED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PriraVelApplication.addActiveActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Up navigation is set only for windows that have an action bar feature, so themes without
        // one are left alone.
        if (getWindow().hasFeature(Window.FEATURE_ACTION_BAR)) {
            ActionBarUtil.setHomeAsUp(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PriraVelApplication.removeActiveActiviey(this);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // If ActionBarUtil handles the item as the up action, the event is consumed; every other
        // item goes to the default handling.
        return ActionBarUtil.handleHomeAsUp(this, item) ? true : super.onMenuItemSelected(featureId, item);
    }

    /**
     * 界面从当前应用跳转到应用外时统一方法
     */
    public void startActivityAppOut(Intent intent) {
        startActivity(intent);
        // Must follow startActivity so that the custom open animation replaces the default
        // transition for this launch.
        overridePendingTransition(R.anim.a_open_enter, R.anim.a_open_exit);
    }

    /**
     * 界面从外部应用跳转到当前应用时统一方法
     */
    public void startActiviyAppIn(Intent intent) {
        startActivity(intent);
    }

    /**
     * Returns true only when a restored bundle carries BE_KILLED set to true; a fresh launch
     * passes null and gets false.
     */
    public boolean isBeKilled(Bundle savedInstanceState) {
        boolean result = false;
        if (savedInstanceState != null) {
            result = savedInstanceState.getBoolean(BE_KILLED, false);
        }
        return result;
    }
}
