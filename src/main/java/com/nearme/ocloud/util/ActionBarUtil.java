/*
 * Static helpers for an Activity's action bar: enable the home-as-up arrow, turn a home click into
 * finish(), and place a custom view at the right.
 */
package com.nearme.ocloud.util;

import android.app.ActionBar;
import android.app.ActionBar.LayoutParams;
import android.app.Activity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

public class ActionBarUtil {

    public static void setHomeAsUp(Activity activity){
        final ActionBar actionBar = activity.getActionBar();
        // Activities whose theme has no action bar get null here, and the call becomes a no-op.
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
    
    /**
     * Returns true only for android.R.id.home, after finishing the activity, so the caller can
     * return that value from its menu handling.
     */
    public static boolean handleHomeAsUp(Activity activity, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                activity.finish();
                return true;
            default:
                return false;
        }
    }
    
    public static void setCustomView(Activity activity, View view){
        final ActionBar actionBar = activity.getActionBar();
        if(actionBar != null){
            // The mask limits the change to DISPLAY_SHOW_CUSTOM and keeps the other display flags
            // as they were.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
            
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            
            actionBar.setCustomView(view, lp);
        }
    }
}
