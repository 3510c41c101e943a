/*
 * Tests how the health-check detections score the phone's SMS, call log, app list and photo switch
 * against the check server, whose answers come from files under target/server-data/check/<token>.
 * The detect helper attaches an end listener, starts the detection, idles until the listener
 * fires, and returns the result and final score joined into one string, so one assertion checks
 * both. The first test puts rows into providers that checkProviders registered, then rewrites the
 * server files step by step. The second test registers a gallery provider whose writes throw, and
 * checks that the photo switch's modify reports zero points.
 */
package com.nearme.ocloud.detection;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;

import com.nearme.ocloud.detection.app.AppDetection;
import com.nearme.ocloud.detection.calllog.CalllogDetection;
import com.nearme.ocloud.detection.sms.util.Utilities;
import com.nearme.priravel.RobolectricHost;
import com.nearme.priravel.detection.denum.DetectionResult;
import com.nearme.priravel.detection.listener.ModifyProceedingListener;
import com.nearme.priravel.detection.photo.PhotoSwitchDetection;
import com.nearme.priravel.detection.sms.SMSDetection;
import com.nearme.standin.TableProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.util.UUID;

/** Rules and error paths of the check's detections; needs the stand-in server (bash stubs/server/start). */
@RunWith(RobolectricTestRunner.class)
public class DetectionRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new random token for each test instance, so each test reads and writes its own server-data
     * directory and never sees files from another test or run.
     */
    private final String token = UUID.randomUUID().toString();

    /** Runs the detection as the check does and returns "<result> <final score>". */
    private String detect(BaseDetection detection) throws Exception {
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals; the listener sets it from whatever thread ends the detection.
        boolean[] end = new boolean[1];
        // The listener is attached before startDetection, so an end that comes quickly is not
        // missed.
        detection.setDetectionProgressListener(new BaseDetection.DetectionProgressListener() {
            @Override
            public void detectionBegin(BaseDetection d) {
            }

            @Override
            public void detectionEnd(BaseDetection d) {
                end[0] = true;
            }
        });
        detection.startDetection();
        // idleUntil gives up after 30 seconds without failing, so a detection that never ends
        // shows up as a failed assertion on whatever result and score it holds then.
        RobolectricHost.idleUntil(() -> end[0]);
        // Built with the same concatenation as the expected strings in the tests, so both sides
        // are formatted the same way.
        return detection.getDetectionResult() + " " + detection.getFinalScore();
    }

    /**
     * Files.write replaces any earlier contents, so each call sets the server's whole record of
     * that kind. Lines are joined with "\n" and have no trailing newline.
     */
    private void serverHas(String kind, String... lines) throws Exception {
        Path dir = Files.createDirectories(Paths.get("target/server-data/check", token));
        Files.write(dir.resolve(kind), String.join("\n", lines).getBytes());
    }

    /** The servers answer 204 (nothing backed up), 304 (same records) and 200 (changes, or the app backup's time). */
    @Test
    public void scoresFollowTheCheckServersAnswers() throws Exception {
        // Signs in with this test's token, the same token that names the directory serverHas
        // writes to.
        RobolectricHost.account("alice", token);
        // Registers empty tables under the sms and call-log authorities, among others, so that the
        // inserts below have somewhere to go.
        RobolectricHost.checkProviders();
        String[] sms = new String[4];
        String[] calls = new String[2];
        // Makes four messages with dates 1000 to 1003; only the first two also become calls.
        for (int i = 0; i < 4; i++) {
            ContentValues row = new ContentValues();
            row.put("address", "1390000000" + i);
            row.put("date", 1000L + i);
            row.put("type", "1");
            app.getContentResolver().insert(Uri.parse("content://sms"), row);
            // The server stores messages as MD5 hashes of "number#date". For i = 0 the input is
            // "13900000000#1000".
            sms[i] = Utilities.getMD5(("1390000000" + i + "#" + (1000 + i)).getBytes());
            if (i < 2) {
                // The same row is reused, so each call row also carries the address and type
                // columns, plus the number.
                row.put("number", "1390000000" + i);
                app.getContentResolver().insert(Uri.parse("content://call_log/calls"), row);
                // Calls are kept as plain "number#date", not hashed as messages are.
                calls[i] = "1390000000" + i + "#" + (1000 + i);
            }
        }
        String close = DetectionResult.CLOSE_OR_HAS_CHANGE + " ", open = DetectionResult.OPEN_OR_NO_CHANGE + " ";
        // 204: every message counts as changed (one point for two); calls and apps never backed up
        assertEquals(close + 8, detect(new SMSDetection(app)));
        // With no backup the calls and apps still report the closed-or-changed result, but score
        // 0, unlike the messages' 8.
        assertEquals(close + 0, detect(new CalllogDetection(app)));
        assertEquals(close + 0, detect(new AppDetection(app)));
        // 304: the server holds the same records
        serverHas("sms", sms);
        serverHas("calllog", calls);
        // When every record matches, the result turns to open-or-no-change, with the top scores of
        // 10 for messages and 5 for calls.
        assertEquals(open + 10, detect(new SMSDetection(app)));
        assertEquals(open + 5, detect(new CalllogDetection(app)));
        // 200: three messages and one call the server lacks; the apps backed up three days ago
        serverHas("sms", sms[0]);
        serverHas("calllog", calls[0]);
        // The app-list server keeps its record under a separate apps directory, keyed by the same
        // token.
        Path apps = Files.createDirectories(Paths.get("target/server-data/apps", token)); // the app-list server's record
        // 3 × 24 × 3600 × 1000 = 259,200,000 ms before now, written in Timestamp's text form,
        // which is "yyyy-mm-dd hh:mm:ss.f…".
        Files.write(apps.resolve("timestamp"), new Timestamp(System.currentTimeMillis() - 3L * 24 * 3600 * 1000)
                .toString().getBytes());
        assertEquals(close + 9, detect(new SMSDetection(app)));
        assertEquals(close + 3, detect(new CalllogDetection(app)));
        // A backup three days old scores the full 10 and reports the open result.
        assertEquals(open + 10, detect(new AppDetection(app)));
    }

    /** The gallery's provider, failing on writes. */
    public static class FailingGallery extends TableProvider {
        /**
         * Only update is overridden; queries still reach the TableProvider table, so the detection
         * can read before it tries to write.
         */
        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            throw new IllegalStateException("gallery database is read-only");
        }
    }

    /** When the gallery's provider fails the write, the photo switch's fix ends without raising the score. */
    @Test
    public void failingGalleryProviderLeavesThePhotoSwitchUnfixed() throws Exception {
        RobolectricHost.account("alice", token);
        // checkProviders is not called here, so the gallery authority is served by this failing
        // provider alone.
        Robolectric.setupContentProvider(FailingGallery.class, "com.oppo.gallery3d.albumsprovider");
        PhotoSwitchDetection photoSwitch = new PhotoSwitchDetection(app);
        // Before modify runs, the switch reports the closed result with score 0.
        assertEquals(DetectionResult.CLOSE_OR_HAS_CHANGE + " 0", detect(photoSwitch));
        // -1 marks that no result has arrived yet, because 0 is itself a valid score.
        int[] added = { -1 };
        photoSwitch.modify(new ModifyProceedingListener() {
            @Override
            public void modifyStart() {
            }

            @Override
            public void modifyPercent(String percent) {
            }

            @Override
            public void modifyCompleted(int score) {
                added[0] = score;
            }
        });
        // If modifyCompleted never comes, this stops waiting after 30 seconds and the assertion
        // below sees -1.
        RobolectricHost.idleUntil(() -> added[0] != -1);
        assertEquals(0, added[0]);
    }
}
