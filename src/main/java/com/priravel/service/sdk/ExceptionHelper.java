/*
 * Installs a process-wide crash handler. While the listener reports work in progress, it queues a
 * failed state for fixed action strings chosen by the application's package name, then passes the
 * crash to the default handler that was set before.
 */
package com.priravel.service.sdk;

import android.app.Application;
import android.content.ContentResolver;

public class ExceptionHelper {

    public static void setUncautExceptionHandler(final ContentResolver cr, final Application app, final IWrokingState listener) {
        // Keep the previous handler so the exception is passed on instead of re-entering this one
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // The listener is read on every crash, so it must not be null; a package name
                // matching neither branch writes nothing.
                if (listener.isWorking()) {
                    String packgeName = app.getPackageName();
                    if (packgeName.equals("com.nearme.sync")) {
                        DBHelper.writeExceptionState(cr, "com.nearme.sync.sms.OCLOUDSERVICE");
                        DBHelper.writeExceptionState(cr, "com.nearme.sync.contacts.OCLOUDSERVICE");
                    } else if (packgeName.equals("com.nearme.note")) {
                        DBHelper.writeExceptionState(cr, "com.nearme.note.OCLOUDSERVICE");
                    }
                }
                // With no earlier handler, the handler just returns after queuing its writes.
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, ex);
                }
            }
        });
    }

    public interface IWrokingState {
        boolean isWorking();
    }
}
