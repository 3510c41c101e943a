/*
 * Checks three network helpers against the active network that Robolectric's ConnectivityManager
 * shadow reports. setActive moves it through four states: none, connected mobile, disconnected
 * Wi-Fi, and connected Wi-Fi. The two Util checks and the client's mobile check must agree with
 * each state in turn.
 */
package com.nearme.ocloud.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nearme.priravel.net.http.FinderHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /** App backup/restore run only on a connected Wi-Fi; the HTTP clients use the carrier proxy only on mobile data. */
    @Test
    public void networkChecksFollowTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        FinderHttpClient client = new FinderHttpClient(context);

        // null means there is no active network at all, and every check must answer false.
        setActive(context, null);
        assertFalse(Util.checkNetworkConnection(context));
        assertFalse(Util.isWifiState(context));
        assertFalse(client.isMobileActive(context));

        setActive(context, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Util.checkNetworkConnection(context));
        assertFalse(Util.isWifiState(context));
        assertTrue(client.isMobileActive(context));

        // A Wi-Fi network that is disconnected counts neither as a connection nor as Wi-Fi, so the
        // network's type alone does not decide it.
        setActive(context, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(Util.checkNetworkConnection(context));
        assertFalse(Util.isWifiState(context));

        setActive(context, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Util.checkNetworkConnection(context));
        assertTrue(Util.isWifiState(context));
        assertFalse(client.isMobileActive(context));
    }

    /**
     * Replaces the active network that the shadowed ConnectivityManager hands back; passing null
     * clears it.
     */
    private static void setActive(Context context, NetworkInfo info) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }
}
