/*
 * Fetches the main screen's data off the calling thread. Each method submits one task to a shared
 * pool, reads a value from HttpEngine, the account provider, preferences or a content provider,
 * and passes it to a listener. Listener methods run on a pool thread, so a listener that touches
 * views must hand the work to the UI thread itself. The tasks are independent, with no required
 * call order, and may finish in any order.
 */
package com.nearme.ocloud.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.nearme.ocloud.account.OcloudAccountAgent;
import com.nearme.priravel.db.table.FindphoneStateStable;
import com.nearme.ocloud.net.HttpEngine;
import com.nearme.ocloud.util.BitmapUtil;
import com.nearme.ocloud.util.PrefUtil;
import com.nearme.ocloud.util.Util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MainActivityInitHelper {
    /**
     * Five threads are shared by every method of this instance, so up to five requests run at once
     * and later ones queue.
     */
    private Executor mExecutor = Executors.newFixedThreadPool(5);

    public void getSyncCount(final Context context, final SyncCountListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The listener fires only for non-null data, so a failed fetch produces no
                // callback at all.
                HttpEngine.SyncData data = HttpEngine.getSyncInfo(context);
                if (data != null && listener != null) {
                    listener.onSucessed(data.contact, data.sm);
                }
            }
        });
    }

    public void getAppCount(final Context context, final AppCountListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Unlike getSyncCount, the listener is always called with whatever count
                // HttpEngine returned.
                int count = HttpEngine.getBackedAppCount(context);
                if (listener != null) {
                    listener.onSucessed(count);
                }
            }
        });
    }

    public void getNoteCount(final Context context, final NoteCountListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int count = HttpEngine.getNoteInfo(context);
                if (listener != null) {
                    listener.onSucessed(count);
                }
            }
        });
    }

    public void getPhoto(final Context context, final PhotoListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String name = OcloudAccountAgent.getNameByProvider(context);
                String photoBase64Str = null;
                // With a network connection, a fresh photo is fetched and cached in preferences
                // under the account name. Offline, the cached string is used, or null if none
                // exists.
                if (Util.checkNetworkConnection(context)) {
                    photoBase64Str = HttpEngine.getPhoto(context, OcloudAccountAgent.getTokenByProvider(context));
                    PrefUtil.setStringData(name, photoBase64Str);
                } else {
                    photoBase64Str = PrefUtil.getStringData(name, null);
                }
                Bitmap bitmap = null;

                // Null, empty or "default" leaves the bitmap null, and the listener still receives
                // that null.
                if (photoBase64Str != null && !"".equals(photoBase64Str) && !"default".equals(photoBase64Str)) {
                    byte[] bitmapArray = Base64.decode(photoBase64Str, Base64.DEFAULT);
                    if (bitmapArray != null) {
                        Bitmap bp = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                        bitmap = BitmapUtil.toRoundBitmap(bp);
                    }
                }
                if (listener != null) {
                    listener.onSucess(bitmap);
                }
            }
        });
    }
    
    public void getFindphoneState(final Context context, final FindphoneStateListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContentResolver resolver = context.getContentResolver();
                Cursor cursor = resolver.query(FindphoneStateStable.CONTENT_URI_BR, null, null, null, null);
                boolean isOpen = false;
                try {
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        // Only the first row's findphone_state is read; 1 means open, while any other
                        // value, a null cursor or no rows gives false.
                        int state = cursor.getInt(cursor.getColumnIndexOrThrow("findphone_state"));
                        if (1 == state) {
                            isOpen = true;
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                
                if (listener != null) {
                    listener.onSucessed(isOpen);
                }
            }
        });
    }

    public interface SyncCountListener {
        void onSucessed(int contactCount, int sms);
    }

    public interface AppCountListener {
        void onSucessed(int count);
    }

    public interface NoteCountListener {
        void onSucessed(int count);
    }

    public interface PhotoListener {
        void onSucess(Bitmap photo);
    }
    
    public interface FindphoneStateListener {
        void onSucessed(boolean isOpen);
    }
}
