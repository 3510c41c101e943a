/*
 * Singleton that fans out content change notifications from one ContentObserver to a list of
 * listeners. The application registers getCloudProviderObserver with the content resolver, and
 * other components add or remove listeners here to react to database changes.
 */
package com.nearme.priravel.db.observer;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.nearme.ocloud.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PriraVelProviderObserverHelper {

    /**
     * Created eagerly, so every caller gets the same observer instance, and registering and
     * unregistering it always match.
     */
    private static PriraVelProviderObserverHelper mInstance = new PriraVelProviderObserverHelper();
    private PriraVelProviderObserver mPriraVelProviderObserver;
    /** 监听数据库变化(支持多观察者) */
    private List<OnProviderChangedListener> mProviderChangedListeners = new ArrayList<OnProviderChangedListener>();

    private PriraVelProviderObserverHelper() {
        // With a null Handler, onChange runs on the thread that delivers the notification instead
        // of being posted to a looper.
        mPriraVelProviderObserver = new PriraVelProviderObserver(null);
    }

    public static PriraVelProviderObserverHelper getInstance() {
        return mInstance;
    }
    
    public PriraVelProviderObserver getCloudProviderObserver() {
        return mPriraVelProviderObserver;
    }
    

    /**
     * Null and already-present listeners are ignored, so each listener is called at most once per
     * change.
     */
    public void addProviderChangedListener(OnProviderChangedListener listener) {
        if (listener == null || mProviderChangedListeners.contains(listener)) {
            return;
        }
        mProviderChangedListeners.add(listener);
    }

    public void removeProviderChangedListener(OnProviderChangedListener listener) {
        LogUtil.e("OnProviderChangedListener size = "+mProviderChangedListeners.size());
        if (mProviderChangedListeners.contains(listener)) {
            mProviderChangedListeners.remove(listener);
        }
    }

    /**
     * provider数据发生变化时的回调
     */
    public interface OnProviderChangedListener {
        public void onChange(boolean selfChange, Uri uri);
    }

    
    public class PriraVelProviderObserver extends ContentObserver {

        public PriraVelProviderObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Listeners are called in the order they were added. An exception from one stops the
            // ones after it.
            if ((mProviderChangedListeners != null)
                    && (mProviderChangedListeners.size() != 0)) {
                for (int i = 0; i < mProviderChangedListeners.size(); i++) {
                    final OnProviderChangedListener listener = mProviderChangedListeners
                            .get(i);
                    listener.onChange(selfChange, uri);
                }
            }
            super.onChange(selfChange, uri);
        }

    }
}
