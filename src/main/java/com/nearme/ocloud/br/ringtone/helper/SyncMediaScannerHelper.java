/*
 * Turns the asynchronous MediaScannerConnection into blocking calls that return the content URI
 * the media scanner assigns to each file path. scanFiles creates one InternalScanner per call,
 * connects it, scans the paths one after another and disconnects. InternalScanner blocks the
 * caller on mLock until onMediaScannerConnected or onScanCompleted wakes it. Both public methods
 * are synchronized on the helper, so each instance runs one batch at a time.
 */
package com.nearme.ocloud.br.ringtone.helper;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

public class SyncMediaScannerHelper {

    private static final String TAG = "SyncMediaScanner";

    private Context mContext;

    public SyncMediaScannerHelper(Context context) {
        this.mContext = context;
    }

    /**
     * A null or empty path returns null without connecting. Otherwise the path is wrapped in a
     * one-element list and the first result is taken.
     */
    public synchronized Uri scanFile(String filePath) {
        Uri result = null;
        if (!this.checkFilePath(filePath)) {
            Log.i(SyncMediaScannerHelper.TAG, "illegal file path");
        } else {
            ArrayList<String> filePathList = new ArrayList<String>();
            filePathList.add(filePath);
            ArrayList<Uri> resultList = this.scanFiles(filePathList);
            if (resultList != null) {
                result = resultList.get(0);
            }
        }
        return result;
    }

    /**
     * The result list matches the input in size and order, with null for paths that fail
     * checkFilePath. For example, ["/a.mp3", "", "/b.mp3"] gives [uriA, null, uriB]. A null list
     * returns null.
     */
    public synchronized ArrayList<Uri> scanFiles(ArrayList<String> filePathList) {
        ArrayList<Uri> resultList = null;
        if (filePathList == null) {
            Log.i(SyncMediaScannerHelper.TAG, "illegal file list");
        } else {
            resultList = new ArrayList<Uri>(filePathList.size());
            InternalScanner scanner = new InternalScanner(mContext);
            scanner.start();
            for (String filePath : filePathList) {
                if (!this.checkFilePath(filePath)) {
                    resultList.add(null);
                } else {
                    Uri result = scanner.scan(filePath);
                    resultList.add(result);
                }
            }
            scanner.stop();
        }
        return resultList;
    }

    /**
     * Rejects only null and "". It does not check whether the file exists.
     */
    private boolean checkFilePath(String filePath) {
        return (filePath != null && !filePath.equals(""));
    }

    private class InternalScanner implements
            MediaScannerConnection.MediaScannerConnectionClient {

        private MediaScannerConnection mMSC;

        /**
         * Holds the URI from the latest onScanCompleted, which can be null when the scanner could
         * not add the file.
         */
        private Uri mResult;

        /**
         * Used as the wait condition, so the connection's notifyAll or a spurious wakeup does not
         * end a scan wait early.
         */
        private boolean mScanDone;

        private final Object mLock = new Object();

        public InternalScanner(Context context) {
            mMSC = new MediaScannerConnection(context, this);
        }

        /**
         * Start internal scanner.
         */
        public void start() {
            // connect to media scanner service
            this.connectMSC();
        }

        /**
         * Stop internal scanner.
         */
        public void stop() {
            if (mMSC.isConnected()) {
                mMSC.disconnect();
            }
        }

        public Uri scan(String filePath) {
            while (!mMSC.isConnected()) {
                this.connectMSC();
            }
            synchronized (mLock) {
                // Reset before each request so an earlier scan's completion is not taken as this
                // one's.
                mScanDone = false;
                mMSC.scanFile(filePath, null);
                try {
                    while (!mScanDone) {
                        mLock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return mResult;
        }

        @Override
        public void onMediaScannerConnected() {
            synchronized (mLock) {
                mLock.notifyAll();
            }
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            mResult = uri;
            synchronized (mLock) {
                mScanDone = true;
                mLock.notifyAll();
            }
        }

        /**
         * connect() returns before the service is bound. The loop waits on mLock until
         * onMediaScannerConnected wakes it and isConnected is true.
         */
        private void connectMSC() {
            mMSC.connect();
            synchronized (mLock) {
                try {
                    while (!mMSC.isConnected()) {
                        mLock.wait();
                    }
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

            }
        }

    }
}
