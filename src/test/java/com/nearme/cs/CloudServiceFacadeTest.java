/*
 * Drives the cloud storage facade end to end against a running storage server: uploads, downloads,
 * listing, making and removing folders, quota, the extra-storage offer, pausing and resuming
 * tasks, and the signed-out case. Each test signs in with a random token so the server sees a
 * fresh account. Each waits for answers by blocking on queues that callbacks fill, with a
 * 20-second limit. Task progress is checked both through the ends a Listener records and by
 * reading the state column of the engine's own task table.
 */
package com.nearme.cs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The facade as the app drives it, against the stand-in storage server (bash stubs/server/start). */
@RunWith(RobolectricTestRunner.class)
public class CloudServiceFacadeTest {

    /**
     * Set in signIn; also used by states() to find the engine's database.
     */
    private Context context;
    /**
     * A fresh temporary directory per test; folder() creates every local file under it.
     */
    private File dir;

    /** Each test signs in a new account: the app keeps its token in the "global" preferences. */
    @Before
    public void signIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("global", Context.MODE_PRIVATE).edit()
                .putString("account_token", UUID.randomUUID().toString()).commit();
        // The helpers block the test thread on queues and never idle the main looper, so callbacks
        // must arrive without it.
        CloudServiceFacade.setRunOnMainThread(false);
        CloudServiceFacade.setContext(context, 3, 4);
        dir = Files.createTempDirectory("cs").toFile();
    }

    @After
    public void signOut() throws Exception {
        // reset, then drain, so the reset has run on the worker before the next test signs in.
        CloudServiceFacade.reset();
        drain();
    }

    @Test
    public void uploadsFolderAndListsIt() throws Exception {
        File local = folder("photos", "a.txt", "b.txt", "c.txt");
        Listener listener = new Listener();
        CloudServiceFacade.startTask(new UploadTask(local.getPath(), "backup", true, listener));
        // 0 is the success status; end() returns the first ending status the listener recorded.
        assertEquals(0, listener.end());
        assertEquals(local.getPath(), listener.task.getLocalPath());
        assertEquals(Task.STATE_TASK_DONE, listener.task.getCurrentState());

        CloudServiceResponse list = result(new Op() {
            public void run(Callback<CloudServiceResponse> cb) { CloudServiceFacade.list("backup/photos", cb); }
        });
        assertEquals(0, list.status.errorCode);
        // folder() gave each file 5 bytes, and the listing comes back in name order, so index 1 is
        // b.txt.
        assertEquals(3, list.list.size());
        assertEquals("/backup/photos/b.txt", list.list.get(1).path);
        assertEquals(5, list.list.get(1).size);
    }

    @Test
    public void downloadsFileAndFolderBack() throws Exception {
        File local = folder("notes", "x.txt", "y.txt");
        upload(local.getPath(), "bak", true);

        File one = new File(dir, "one.txt");
        Listener listener = new Listener();
        CloudServiceFacade.startTask(new DownloadTask(one.getPath(), "bak/notes/y.txt", listener));
        assertEquals(0, listener.end());
        // A single file downloads to exactly the local path given.
        assertArrayEquals(Files.readAllBytes(new File(local, "y.txt").toPath()), Files.readAllBytes(one.toPath()));

        File back = new File(dir, "back");
        back.mkdirs();
        listener = new Listener();
        // With true the remote folder lands under the local target by its own name, hence the
        // notes/ prefix below.
        CloudServiceFacade.startTask(new DownloadTask(back.getPath(), "bak/notes", true, listener));
        assertEquals(0, listener.end());
        for (String name : new String[] { "x.txt", "y.txt" }) {
            assertArrayEquals(Files.readAllBytes(new File(local, name).toPath()),
                    Files.readAllBytes(new File(back, "notes/" + name).toPath()));
        }
    }

    /** As the backup tasks do: a list of uploads paused, resumed to the end, then removed from the task table. */
    @Test
    public void pausesResumesAndRemovesTasks() throws Exception {
        File local = folder("apps", "p.apk", "p.tar");
        Listener listener = new Listener();
        List<Task> tasks = new ArrayList<Task>();
        for (String name : local.list()) {
            // Each file is its own task, uploaded to App/<name> without the folder flag;
            // local.list() order is unspecified, so the asserts below never depend on which file
            // is which.
            tasks.add(new UploadTask(new File(local, name).getPath(), "App/" + name, listener));
        }
        CloudServiceFacade.startTaskList(tasks);
        CloudServiceFacade.pauseAllTask();
        drain();
        // the paused runs end: a run's late "running" is written over by its paused end, and a run the pause
        // missed finishes
        Thread.sleep(500);
        for (int i = 0; i < 100 && !pausedOrDone(states()); i++) {
            Thread.sleep(50);
        }
        assertTrue("states " + states(), pausedOrDone(states()));
        CloudServiceFacade.resumeAllTask();
        // One end per task: a task that finished before the pause already queued its end, so two
        // end() calls are needed whichever tasks the pause caught.
        assertEquals(0, listener.end());
        assertEquals(0, listener.end());
        assertEquals(Arrays.asList(Task.STATE_TASK_DONE, Task.STATE_TASK_DONE), states());

        // listener.task is the task whose end was recorded last; removing it leaves the other row.
        CloudServiceFacade.removeTask(listener.task.getTaskId());
        drain();
        assertEquals(1, states().size());
        CloudServiceFacade.removeAllTask();
        drain();
        assertEquals(0, states().size());
    }

    @Test
    public void makesAndRemovesFolder() throws Exception {
        // Each step depends on the one before (make, make again, remove, list), so the four calls
        // must stay in this order.
        assertEquals(0, status(new Op() {
            public void run(Callback<CloudServiceResponse> cb) { CloudServiceFacade.mkDir("Backup/wifi", cb); }
        }));
        assertEquals("already existing folder", 31061, status(new Op() {
            public void run(Callback<CloudServiceResponse> cb) { CloudServiceFacade.mkDir("Backup/wifi", cb); }
        }));
        assertEquals(0, status(new Op() {
            public void run(Callback<CloudServiceResponse> cb) { CloudServiceFacade.remove("Backup/wifi", cb); }
        }));
        assertEquals("missing remote folder", 31066, status(new Op() {
            public void run(Callback<CloudServiceResponse> cb) { CloudServiceFacade.list("Backup/wifi", cb); }
        }));
    }

    @Test
    public void readsQuota() throws Exception {
        upload(folder("q", "a.txt").getPath(), "quota", true);
        CloudServiceResponse quota = result(new Op() {
            public void run(Callback<CloudServiceResponse> cb) { CloudServiceFacade.getQuota(cb); }
        });
        assertEquals(0, quota.status.errorCode);
        // 5L << 30 is 5 × 1,073,741,824 = 5,368,709,120 bytes; used is 5 because the new account
        // holds only the one 5-byte a.txt.
        assertEquals(5L << 30, quota.total);
        assertEquals(5, quota.used);
    }

    @Test
    public void takesExtraStorageOnce() throws Exception {
        // true asks canExpansion (1 here), false calls expansion (0 on success).
        assertEquals(1, expansion(true));
        assertEquals(0, expansion(false));
        CloudServiceResponse quota = result(new Op() {
            public void run(Callback<CloudServiceResponse> cb) { CloudServiceFacade.getQuota(cb); }
        });
        // 15L << 30 = 16,106,127,360 bytes, the 5 GiB base plus 10 GiB taken; afterwards the offer
        // is gone and a second expansion answers 36003.
        assertEquals(15L << 30, quota.total);
        assertEquals(0, expansion(true));
        assertEquals(36003, expansion(false));
    }

    @Test
    public void missingRemoteFileFailsItsDownload() throws Exception {
        Listener listener = new Listener();
        CloudServiceFacade.startTask(new DownloadTask(new File(dir, "m").getPath(), "nothing/here.txt", listener));
        // A missing remote path ends the download with the same 31066 the folder test gets from
        // listing, and the task is left failed.
        assertEquals(31066, listener.end());
        assertEquals(Task.STATE_TASK_TRANSACTION_FAILED, listener.task.getCurrentState());
    }

    /** Signed out (no account token): every call answers the not-signed-in error instead of reaching the server. */
    @Test
    public void noTokenAnswersNotSignedIn() throws Exception {
        context.getSharedPreferences("global", Context.MODE_PRIVATE).edit().remove("account_token").commit();
        CloudServiceFacade.reset();
        assertEquals(31042, status(new Op() {
            public void run(Callback<CloudServiceResponse> cb) { CloudServiceFacade.list("Backup", cb); }
        }));
        assertEquals(31042, expansion(false));
        Listener listener = new Listener();
        // A task reports the same code through onStatus, so end() sees 31042 too.
        CloudServiceFacade.startTask(new UploadTask(folder("n", "a.txt").getPath(), "n", true, listener));
        assertEquals(31042, listener.end());
    }

    // ---- helpers ----

    private interface Op {
        /**
         * Wraps one facade call so result() can supply the callback and wait for it.
         */
        void run(Callback<CloudServiceResponse> callback);
    }

    private static class Listener extends TaskListener {
        final BlockingQueue<Integer> ends = new LinkedBlockingQueue<Integer>();
        volatile Task task;

        @Override
        protected void onProgress(Task task, long bytes, long total) {
        }

        @Override
        protected void onStatus(Task task, int status, String message) {
            // Only ends are kept: a non-zero status is a failure, and a zero status counts only
            // once the task is done, so zero statuses while running are dropped.
            if (status != 0 || task.getCurrentState() == Task.STATE_TASK_DONE) {
                // volatile because the worker thread writes it and the test thread reads it after
                // end().
                this.task = task;
                ends.add(status);
            }
        }

        int end() throws InterruptedException {
            Integer status = ends.poll(20, TimeUnit.SECONDS);
            // Fails with a message on a 20-second timeout rather than with a NullPointerException
            // from unboxing.
            assertTrue("task ended", status != null);
            return status;
        }
    }

    private File folder(String name, String... files) throws Exception {
        File folder = new File(dir, name);
        folder.mkdirs();
        for (String file : files) {
            // Content is the name's first letter five times, so b.txt holds bbbbb and every file
            // is 5 bytes; String.repeat needs Java 11.
            Files.write(new File(folder, file).toPath(), file.substring(0, 1).repeat(5).getBytes());
        }
        return folder;
    }

    private void upload(String local, String remote, boolean isDir) throws Exception {
        Listener listener = new Listener();
        CloudServiceFacade.startTask(new UploadTask(local, remote, isDir, listener));
        // Asserts success so later steps can count on the files being on the server.
        assertEquals(0, listener.end());
    }

    private static CloudServiceResponse result(Op op) throws InterruptedException {
        final BlockingQueue<CloudServiceResponse> queue = new LinkedBlockingQueue<CloudServiceResponse>();
        op.run(new Callback<CloudServiceResponse>() {
            @Override
            protected void onSuccess(CloudServiceResponse response) {
                queue.add(response);
            }
        });
        // Only onSuccess is overridden, so a failed call queues nothing and this returns null
        // after 20 seconds; status() would then throw NullPointerException.
        return queue.poll(20, TimeUnit.SECONDS);
    }

    private static int status(Op op) throws InterruptedException {
        return result(op).status.errorCode;
    }

    /** canExpansion's or expansion's answer; -1 for a failure. */
    private static int expansion(boolean ask) throws InterruptedException {
        final BlockingQueue<Integer> queue = new LinkedBlockingQueue<Integer>();
        Callback<Integer> callback = new Callback<Integer>() {
            @Override
            protected void onSuccess(Integer response) {
                queue.add(response);
            }

            @Override
            protected void onFailure(String message) {
                // Mapping failure to a value ends the wait at once instead of after the timeout.
                queue.add(-1);
            }
        };
        if (ask) {
            CloudServiceFacade.canExpansion(callback);
        } else {
            CloudServiceFacade.expansion(callback);
        }
        // A timeout returns null, and unboxing it to int throws NullPointerException.
        return queue.poll(20, TimeUnit.SECONDS);
    }

    /** Waits until the facade's worker has done every call made so far. */
    private static void drain() throws InterruptedException {
        final BlockingQueue<Boolean> done = new LinkedBlockingQueue<Boolean>();
        CloudServiceHelper.execute(new Runnable() {
            @Override
            public void run() {
                done.add(true);
            }
        });
        // The poll's result is ignored: after 20 seconds drain returns whether or not the marker
        // ran.
        done.poll(20, TimeUnit.SECONDS);
    }

    private static boolean pausedOrDone(List<Integer> states) {
        for (int state : states) {
            if (state != Task.STATE_TASK_TRANSACTION_PAUSE && state != Task.STATE_TASK_DONE) {
                return false;
            }
        }
        // Also true for an empty list.
        return true;
    }

    /** States of the task rows the engine keeps in its database. */
    private List<Integer> states() {
        // Opened read-only for each call and closed before returning, so the test never keeps the
        // engine's database open.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("xclouddisk.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // Ordered by _id so repeated calls list the rows in the same order.
        Cursor c = db.rawQuery("SELECT state FROM taskinfo ORDER BY _id", null);
        List<Integer> states = new ArrayList<Integer>();
        while (c.moveToNext()) {
            states.add(c.getInt(0));
        }
        c.close();
        db.close();
        return states;
    }
}
