package com.nearme.priravel;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import com.nearme.ds.DataSyncService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/** The host's part of a run, which Robolectric does not do itself: the outside services the app binds. */
public final class RobolectricHost {

    private RobolectricHost() {
    }

    /** Lets the app's bindService with action com.nearme.ds.fo reach the data-sync stand-in. */
    public static void bindDataSync() {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.nearme.ds.fo"), new ComponentName("com.nearme.ds", DataSyncService.class.getName()),
                Robolectric.setupService(DataSyncService.class).onBind(null));
    }

    /**
     * Robolectric refuses every service intent without component or package; the phone refuses them only for apps
     * that target Lollipop or later, and this app targets 19 (registered in robolectric.properties).
     */
    @Implements(className = "android.app.ContextImpl")
    public static class ImplicitServiceIntents extends ShadowContextImpl {
        @Override
        protected void validateServiceIntent(Intent service) {
            if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                super.validateServiceIntent(service);
            }
        }
    }
}
