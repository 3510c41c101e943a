/*
 * Starts BackupRestoreService for a single item, as the backup page does, and reads back the state
 * its backup_restore row ends in. The service works through WorkQueue, and the helper runs the
 * started services until the queue reports completion. One test gives the service a signed-in
 * account, a data sync binding and Wi-Fi data, then looks in the server's storage folder for the
 * uploaded files. The other runs with none of that set up and expects the failed state.
 */
package com.nearme.priravel.br.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.nearme.ocloud.br.dboperation.BackupRestoreDBHelper;
import com.nearme.ocloud.br.manager.WorkQueue;
import com.nearme.priravel.RobolectricHost;
import com.nearme.priravel.br.helper.OneKeyProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;
import java.util.UUID;

/** One-key backup as the backup page starts it; the upload needs the stand-in server (bash stubs/server/start). */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreServiceTest {

    private static final String WIFI = OneKeyProvider.ACTION_WIFI;

    /** Backs up one item and returns the state its backup_restore row ends in. */
    private static int backUp(String action) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Type 0 selects backup, and the item goes in a one-element actions list.
        app.startService(new Intent(app, BackupRestoreService.class).putExtra("type", 0)
                .putStringArrayListExtra("actions", new ArrayList<String>(Arrays.asList(action))));
        // The backup runs asynchronously in started services, so these are run until WorkQueue
        // reaches STATE_COMPLETED before the row is read.
        RobolectricHost.runStartedServices(
                () -> WorkQueue.getInstance().getCurrentState() == WorkQueue.STATE_COMPLETED);
        return BackupRestoreDBHelper.readSingleRow(app, action).getState();
    }

    @Test
    public void wifiBackupLandsInTheCloud() throws Exception {
        Files.createDirectories(Paths.get("/data/misc/wifi"));
        Files.write(Paths.get("/data/misc/wifi/wpa_supplicant.conf"), "network={ssid=\"home\"}".getBytes());
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.WIFI_ON, 1);
        String token = UUID.randomUUID().toString();
        RobolectricHost.account("alice", token);
        RobolectricHost.bindDataSync();
        RobolectricHost.launch();

        assertEquals(2, backUp(WIFI));
        Properties server = new Properties();
        // The server's state file maps "account.<token>" to the user's folder, which is how the
        // uploaded files are found for this account.
        server.load(new FileReader("target/server-data/storage/state.properties"));
        Path cloud = Paths.get("target/server-data/storage/users", server.getProperty("account." + token),
                "files/Backup/wifi");
        // A tar stores file contents unpacked, so the config text appears verbatim in wifi.tar.
        assertTrue(new String(Files.readAllBytes(cloud.resolve("wifi.tar"))).contains("network={ssid=\"home\"}"));
        // wifiConfig.cf is JSON whose wifi_on mirrors the WIFI_ON setting of 1 written above.
        assertEquals(1, new JSONObject(new String(Files.readAllBytes(cloud.resolve("wifiConfig.cf"))))
                .getInt("wifi_on"));
    }

    @Test
    public void withoutDataSyncServiceTheItemFails() throws Exception {
        // Without an account, data sync binding or launch, the item ends in state 3, against 2 for
        // the successful upload above.
        assertEquals(3, backUp(WIFI));
    }
}
