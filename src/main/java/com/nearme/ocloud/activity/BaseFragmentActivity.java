/*
 * Base for fragment-hosting screens, with the same active-activity registration and up-navigation
 * handling as the plain base activity. Fragments or other parts can register back listeners: while
 * any are registered, the back key goes to them instead of the default behavior. One CommToast is
 * created lazily, reused by both showMessage overloads and canceled in onDestroy.
 */
package com.nearme.ocloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;

import com.nearme.priravel.R;
import com.nearme.priravel.ctx.PriraVelApplication;
import com.nearme.ocloud.util.ActionBarUtil;
import com.oppo.widget.support.view.CommToast;

import java.util.HashSet;
import java.util.Set;

public class BaseFragmentActivity extends FragmentActivity {
    /**
     * Receives the back key in place of the activity's default handling while registered.
     */
    public interface OnBackListener {
        void back();
    }

    /**
     * Holds the value "be_killed", which differs from BaseActivity's "BE_KILLED", so a bundle flag
     * written for one class is not read by the other.
     */
    public static final String BE_KILLED = "be_killed";
    /**
     * A HashSet, so adding the same listener twice keeps one entry and the call order among
     * listeners is not defined.
     */
    private Set<OnBackListener> mBackListeners;
    private CommToast mCommToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener set exists only after this point, so addBackListener and removeBackListener
        // need onCreate to have run.
        initElements();
        PriraVelApplication.addActiveActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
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
        // Cancels any toast still on screen and drops the reference so it cannot outlive the
        // activity.
        if (mCommToast != null) {
            mCommToast.cancel();
            mCommToast = null;
        }
        PriraVelApplication.removeActiveActiviey(this);
    }

    private void initElements() {
        mBackListeners = new HashSet<OnBackListener>();
    }

    public void addBackListener(OnBackListener backListener) {
        // A null listener is ignored.
        if (backListener != null) {
            mBackListeners.add(backListener);
        }
    }

    public void removeBackListener(OnBackListener backListener) {
        mBackListeners.remove(backListener);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return ActionBarUtil.handleHomeAsUp(this, item) ? true : super.onMenuItemSelected(featureId, item);
    }

    /**
     * 界面从当前应用跳转到应用外时统一方法
     */
    public void startActivityAppOut(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.a_open_enter, R.anim.a_open_exit);
    }

    /**
     * 界面从外部应用跳转到当前应用时统一方法
     */
    public void startActiviyAppIn(Intent intent) {
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // When at least one listener is registered, back is consumed: every listener is called and
        // the default back handling (normally finishing) is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK && mBackListeners != null && mBackListeners.size() != 0) {
            for (OnBackListener backListener : mBackListeners) {
                backListener.back();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Creates the toast on first use and reuses it afterwards, so consecutive messages go through
     * the same CommToast.
     */
    public void showMessage(int messageId) {
        if (mCommToast == null) {
            mCommToast = new CommToast(this);
        }
        mCommToast.showMessage(messageId);
    }

    public void showMessage(String message) {
        if (mCommToast == null) {
            mCommToast = new CommToast(this);
        }
        mCommToast.showMessage(message);
    }

    public boolean isBeKilled(Bundle savedInstanceState) {
        boolean result = false;
        if (savedInstanceState != null) {
            result = savedInstanceState.getBoolean(BE_KILLED, false);
        }
        return result;
    }
}
