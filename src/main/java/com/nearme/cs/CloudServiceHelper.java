package com.nearme.cs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.oauth.BaiduOAuthAction;
import com.baidu.oauth.BaiduOAuthErrorCode;
import com.baidu.pcs.BaiduPCSClient;
import com.baidu.pcs.BaiduPCSFileClient;
import com.baidu.pcs.BaiduPCSFileDownload;
import com.baidu.pcs.BaiduPCSFileDownloadTask;
import com.baidu.pcs.BaiduPCSFileTransferTask;
import com.baidu.pcs.BaiduPCSFileUpload;
import com.baidu.pcs.BaiduPCSFileUploadTask;
import com.baidu.pcs.BaiduPCSLog;
import com.baidu.pcs.file.BaiduPCSFileTaskListener;
import com.nearme.cs.util.PreferenceUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Inner workings of the facade: one worker thread for its calls, the delivery of results, the storage access token
 * of the signed-in account and the file client built with it.
 */
final class CloudServiceHelper {

	/** Error of a call made with no account signed in (no account token to trade). */
	static final int ERROR_NO_TOKEN = BaiduOAuthErrorCode.Error_User_Not_Login;

	/** Where the app keeps the token of the account signed in on the phone. */
	private static final String ACCOUNT_PREFERENCES = "global";
	private static final String P_ACCOUNT_TOKEN = "account_token";

	private static final ExecutorService sWorker = Executors.newSingleThreadExecutor();
	private static volatile boolean sRunOnMainThread = false;
	private static Context sContext;
	private static int sUploadThreads;
	private static int sDownloadThreads;

	private CloudServiceHelper() {
	}

	static void setRunOnMainThread(boolean runOnMainThread) {
		sRunOnMainThread = runOnMainThread;
	}

	static void setContext(Context context, int uploadThreads, int downloadThreads) {
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		sUploadThreads = uploadThreads;
		sDownloadThreads = downloadThreads;
	}

	static Context getContext() {
		return sContext;
	}

	/** Runs the work on the worker; a call that throws is logged and the worker goes on with the next. */
	static void execute(final Runnable work) {
		sWorker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					work.run();
				} catch (RuntimeException e) {
					BaiduPCSLog.e("CloudServiceHelper", "call failed: " + e);
				}
			}
		});
	}

	static void deliver(Runnable result) {
		if (sRunOnMainThread) {
			new Handler(Looper.getMainLooper()).post(result);
		} else {
			result.run();
		}
	}

	/** The storage access token, traded for the account's token when none is kept or it expired; null if none. */
	static String getToken() {
		if (!PreferenceUtil.isTokenExpired(sContext) && PreferenceUtil.getToken(sContext).length() > 0) {
			return PreferenceUtil.getToken(sContext);
		}
		String accountToken = sContext.getSharedPreferences(ACCOUNT_PREFERENCES, Context.MODE_PRIVATE)
				.getString(P_ACCOUNT_TOKEN, "");
		if (accountToken.length() == 0) {
			return null;
		}
		BaiduOAuthAction.OAuthTokenResponse response = new BaiduOAuthAction().getToken(accountToken);
		if (BaiduOAuthErrorCode.No_Error != response.errorCode) {
			return null;
		}
		PreferenceUtil.setToken(sContext, response.accessToken);
		PreferenceUtil.setRefreshToken(sContext, response.refreshToken);
		PreferenceUtil.setSnapshot(sContext, System.currentTimeMillis() + response.expiresIn * 1000L);
		PreferenceUtil.setUserName(sContext, response.userName);
		return response.accessToken;
	}

	/** The file client of the signed-in account, or null when there is no token. */
	static BaiduPCSFileClient getFileClient() {
		String token = getToken();
		if (token == null) {
			return null;
		}
		return BaiduPCSClient.getFileClient(sContext, sUploadThreads, sDownloadThreads, token,
				PreferenceUtil.getUserName(sContext));
	}

	/** The SDK engine of a task built with a public constructor, wrapped in a task the listener will see. */
	static BaiduPCSFileTransferTask buildEngine(Task task) {
		String local = task.getInnerLocalPath();
		String remote = absolute(task.getInnerRemotePath());
		Task wrapper;
		BaiduPCSFileTransferTask engine;
		if (task instanceof UploadTask) {
			String sameName = sameName(((UploadTask) task).mSameNameAction);
			if (task.mIsDir) {
				BaiduPCSFileUpload folder = new BaiduPCSFileUpload(local, remote, task.getInnerExcludeFilters(),
						sameName, null);
				wrapper = new UploadTask(folder);
				engine = folder;
			} else {
				BaiduPCSFileUploadTask file = new BaiduPCSFileUploadTask(local, remote, sameName, null);
				wrapper = new UploadTask(file);
				engine = file;
			}
		} else if (task.mIsDir) {
			BaiduPCSFileDownload folder = new BaiduPCSFileDownload(local, remote, null);
			wrapper = new DownloadTask(folder);
			engine = folder;
		} else {
			BaiduPCSFileDownloadTask file = new BaiduPCSFileDownloadTask(local, remote, null);
			wrapper = new DownloadTask(file);
			engine = file;
		}
		wrapper.setTaskListener(task.getTaskListener());
		return engine;
	}

	/** Remote paths are taken from the root of the account's storage. */
	static String absolute(String path) {
		return path.startsWith("/") ? path : "/" + path;
	}

	private static String sameName(UploadTask.SameNameAction action) {
		if (UploadTask.SameNameAction.OVERWRITE == action) {
			return "overwrite";
		} else if (UploadTask.SameNameAction.RENAME == action) {
			return "newcopy";
		}
		return null;
	}

	static BaiduPCSFileTaskListener buildTaskListener(final Task task) {
		return new BaiduPCSFileTaskListener() {
			@Override
			public void onProgress(BaiduPCSFileTransferTask engine, final long offset, final long size) {
				final TaskListener listener = task.getTaskListener();
				if (listener != null) {
					deliver(new Runnable() {
						@Override
						public void run() {
							listener.onProgress(task, offset, size);
						}
					});
				}
			}

			@Override
			public void onStatus(BaiduPCSFileTransferTask engine, final int status, final String message) {
				final TaskListener listener = task.getTaskListener();
				if (listener != null) {
					deliver(new Runnable() {
						@Override
						public void run() {
							listener.onStatus(task, status, message);
						}
					});
				}
			}

			@Override
			public long progressInterval() {
				return 1000L;
			}
		};
	}

	/** Drops the account's token and the file client (sign-out); the next call starts afresh. */
	static void reset() {
		execute(new Runnable() {
			@Override
			public void run() {
				BaiduPCSClient.destroyBaiduPCSFileClient();
				if (sContext != null) {
					PreferenceUtil.setToken(sContext, "");
					PreferenceUtil.setRefreshToken(sContext, "");
					PreferenceUtil.setSnapshot(sContext, 0L);
					PreferenceUtil.setUserName(sContext, "");
					sContext.getSharedPreferences(ACCOUNT_PREFERENCES, Context.MODE_PRIVATE).edit()
							.remove(P_ACCOUNT_TOKEN).commit();
				}
			}
		});
	}
}
