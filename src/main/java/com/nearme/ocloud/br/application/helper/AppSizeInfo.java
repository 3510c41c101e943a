/*
 * Asks PackageManager for a package's code, data and cache sizes through its hidden
 * getPackageSizeInfo method, reached by reflection, and forwards the answer to a listener as a
 * plain struct. On success the answer arrives through an observer stub. If reflection fails, the
 * listener gets null at once on the calling thread. Callers must therefore handle a null struct.
 */
package com.nearme.ocloud.br.application.helper;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;

import com.nearme.priravel.ctx.PriraVelApplication;

import java.lang.reflect.Method;

public class AppSizeInfo {
    public void getAppSizeInfo(String pckName, AppSizeListener listener) {
        getpkginfo(pckName, listener);

    }

    /**
     * Any exception from lookup or invocation, such as the method being absent, is reported as
     * onResult(null); with a null listener the failure is silent.
     */
    public void getpkginfo(String pkginfo, AppSizeListener listener) {
        PackageManager pm = PriraVelApplication.mContext.getPackageManager();
        Method getPackageSizeInfo = null;
        try {
            // Hidden API, reached through reflection
            getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo",
                    String.class, IPackageStatsObserver.class);
            getPackageSizeInfo.invoke(pm, pkginfo, new PkgSizeObserver(
                    listener));
        } catch (Exception e) {
            if (listener != null) {
                listener.onResult(null);
            }
        }
    }

    class PkgSizeObserver extends IPackageStatsObserver.Stub {

        private AppSizeListener mListener;

        public PkgSizeObserver(AppSizeListener listener) {
            mListener = listener;
        }

        /**
         * 回调函数
         * 
         * @param pStats
         *            返回数据封装在PackageStats对象中
         * @param succeeded
         *            代表回调成功
         */
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            // A null pStats yields a null struct, the same signal the reflection failure path
            // gives.
            AppSizeStruct struct = null;
            if (pStats != null) {
                struct = new AppSizeStruct();
                long codeSize = pStats.codeSize;
                long dataSize = pStats.dataSize;
                long cacheSize = pStats.cacheSize;
                struct.codeSize = codeSize;
                struct.dataSize = dataSize;
                struct.cacheSize = cacheSize;
            }

            if (mListener != null) {
                mListener.onResult(struct);
            }

        }
    }

    /**
     * Package-private fields, read directly by AppHelper in this package; values are byte counts
     * as given by PackageStats.
     */
    public static class AppSizeStruct {
        long codeSize;
        long dataSize;
        long cacheSize;
    }

    public interface AppSizeListener {
        void onResult(AppSizeStruct struct);
    }
}
