/*
 * Turns each public call into a job on CloudServiceHelper's single worker, so calls run one at a
 * time in the order made, and hands results back through CloudServiceHelper.deliver. Storage
 * requests (getQuota, list, mkDir, remove) go through call. It fetches the token, lets a Call fill
 * a fresh CloudServiceResponse, and delivers onSuccess with the status set. Task control goes
 * through withClient, which does nothing when there is no token. startTasks instead reports the
 * missing token to each task's listener. Token lookup reads the context stored by setContext.
 */
package com.nearme.cs;

import android.content.Context;

import com.baidu.oauth.BaiduOAuthAction;
import com.baidu.oauth.BaiduOAuthActionInfo;
import com.baidu.oauth.BaiduOAuthErrorCode;
import com.baidu.pcs.BaiduPCSActionInfo;
import com.baidu.pcs.BaiduPCSDeleter;
import com.baidu.pcs.BaiduPCSFileClient;
import com.baidu.pcs.BaiduPCSFileTransferTask;
import com.baidu.pcs.BaiduPCSList;
import com.baidu.pcs.BaiduPCSMakeDir;
import com.baidu.pcs.BaiduPCSQuota;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's entry to the cloud storage. Every call runs on the facade's worker thread, in the order made; results
 * come on that thread, or on the main thread after setRunOnMainThread(true). A response's status is always filled:
 * 0 or the server's error code (ERROR_NO_TOKEN when no account is signed in).
 */
public final class CloudServiceFacade {

	private CloudServiceFacade() {
	}

	/**
	 * The flag is read when each result is delivered, so a change also affects calls that are
	 * already queued.
	 */
	public static void setRunOnMainThread(boolean runOnMainThread) {
		CloudServiceHelper.setRunOnMainThread(runOnMainThread);
	}

	/**
	 * The thread counts are only used later, when getFileClient builds the file client with the
	 * token.
	 */
	public static void setContext(Context context, int uploadThreads, int downloadThreads) {
		CloudServiceHelper.setContext(context, uploadThreads, downloadThreads);
	}

	/** Forgets the signed-in account's token and stops its tasks. */
	public static void reset() {
		// Reset is queued like any call, so calls made before it still finish with the old token.
		// It also removes the account token, so later calls get no token until the app stores a
		// new one.
		CloudServiceHelper.reset();
	}

	/** 1 when the offer of extra storage may be shown, 0 when the account took it already. */
	public static void canExpansion(final Callback<Integer> callback) {
		CloudServiceHelper.execute(new Runnable() {
			@Override
			public void run() {
				BaiduOAuthAction action = new BaiduOAuthAction();
				action.setAccessToken(CloudServiceHelper.getToken());
				final BaiduOAuthActionInfo.OAuthSimplefiedResponse response = null == action.getAccessToken()
						? null : action.canExpansion();
				CloudServiceHelper.deliver(new Runnable() {
					@Override
					public void run() {
						// A null response means there was no token; canExpansion is the only call
						// here that reports anything through onFailure.
						if (response == null) {
							callback.onFailure("no token");
						} else if (BaiduOAuthErrorCode.No_Error == response.errorCode) {
							callback.onSuccess(1);
						} else if (BaiduOAuthErrorCode.Error_Add_Times_Exceed == response.errorCode) {
							callback.onSuccess(0);
						} else {
							callback.onFailure(response.message);
						}
					}
				});
			}
		});
	}

	/** Takes the offer of extra storage: 0 when granted, else the error code. */
	public static void expansion(final Callback<Integer> callback) {
		CloudServiceHelper.execute(new Runnable() {
			@Override
			public void run() {
				BaiduOAuthAction action = new BaiduOAuthAction();
				action.setAccessToken(CloudServiceHelper.getToken());
				// The code, including ERROR_NO_TOKEN, always arrives through onSuccess, so callers
				// must test the value and not rely on the callback method.
				final int code = null == action.getAccessToken() ? CloudServiceHelper.ERROR_NO_TOKEN
						: action.expansion().errorCode;
				CloudServiceHelper.deliver(new Runnable() {
					@Override
					public void run() {
						callback.onSuccess(code);
					}
				});
			}
		});
	}

	/** Total and used bytes of the account. */
	public static void getQuota(Callback<CloudServiceResponse> callback) {
		call(callback, new Call() {
			@Override
			BaiduPCSActionInfo.PCSSimplefiedResponse run(String token, CloudServiceResponse response) {
				BaiduPCSQuota quota = new BaiduPCSQuota();
				quota.setAccessToken(token);
				BaiduPCSActionInfo.PCSQuotaResponse ret = quota.quota();
				// total and used are only set on error code 0; otherwise they stay as the new
				// response left them.
				if (0 == ret.status.errorCode) {
					response.total = ret.total;
					response.used = ret.used;
				}
				return ret.status;
			}
		});
	}

	/** The files and folders in a remote folder, by name. */
	public static void list(final String path, Callback<CloudServiceResponse> callback) {
		call(callback, new Call() {
			@Override
			BaiduPCSActionInfo.PCSSimplefiedResponse run(String token, CloudServiceResponse response) {
				BaiduPCSList list = new BaiduPCSList();
				list.setAccessToken(token);
				// The path is made absolute, so "photos" becomes "/photos", and entries are
				// requested sorted by name in ascending order.
				BaiduPCSActionInfo.PCSListInfoResponse ret = list.list(CloudServiceHelper.absolute(path), "name", "asc");
				for (BaiduPCSActionInfo.PCSCommonFileInfo info : ret.list) {
					response.list.add(new CloudServiceResponse.CSFileInfo(info));
				}
				return ret.status;
			}
		});
	}

	public static void mkDir(final String path, Callback<CloudServiceResponse> callback) {
		call(callback, new Call() {
			@Override
			BaiduPCSActionInfo.PCSSimplefiedResponse run(String token, CloudServiceResponse response) {
				BaiduPCSMakeDir makeDir = new BaiduPCSMakeDir();
				makeDir.setAccessToken(token);
				BaiduPCSActionInfo.PCSFileInfoResponse ret = makeDir.makeDir(CloudServiceHelper.absolute(path));
				// On success the created folder's info is added to response.list as a single
				// entry.
				if (0 == ret.status.errorCode) {
					response.list.add(new CloudServiceResponse.CSFileInfo(ret.commonFileInfo));
				}
				return ret.status;
			}
		});
	}

	/** Deletes a remote file or folder; the callback may be null. */
	public static void remove(final String path, Callback<CloudServiceResponse> callback) {
		call(callback, new Call() {
			@Override
			BaiduPCSActionInfo.PCSSimplefiedResponse run(String token, CloudServiceResponse response) {
				BaiduPCSDeleter deleter = new BaiduPCSDeleter();
				deleter.setAccessToken(token);
				return deleter.deleteFile(CloudServiceHelper.absolute(path));
			}
		});
	}

	/** Starts a task built with a public constructor; its listener sees the engine's task. */
	public static void startTask(final Task task) {
		// The single task goes through startTasks with asList false, which starts only the list's
		// first engine.
		List<Task> tasks = new ArrayList<Task>();
		tasks.add(task);
		startTasks(tasks, false);
	}

	public static void startTaskList(List<Task> tasks) {
		// The list is copied on the calling thread, so the caller's later edits don't reach the
		// queued job.
		startTasks(new ArrayList<Task>(tasks), true);
	}

	/** Starts again a paused or failed task by its id. */
	public static void startTask(final long taskId) {
		// With no token the job does nothing and no callback reports it.
		withClient(new ClientWork() {
			@Override
			void run(BaiduPCSFileClient client) {
				client.startTask(taskId);
			}
		});
	}

	public static void removeTask(final long taskId) {
		withClient(new ClientWork() {
			@Override
			void run(BaiduPCSFileClient client) {
				client.removeTask(taskId);
			}
		});
	}

	public static void pauseAllTask() {
		withClient(new ClientWork() {
			@Override
			void run(BaiduPCSFileClient client) {
				client.pauseAllTask(BaiduPCSActionInfo.PauseTaskType.ALL);
			}
		});
	}

	public static void resumeAllTask() {
		withClient(new ClientWork() {
			@Override
			void run(BaiduPCSFileClient client) {
				client.resumeAllTask(BaiduPCSActionInfo.PauseTaskType.ALL);
			}
		});
	}

	public static void removeAllTask() {
		withClient(new ClientWork() {
			@Override
			void run(BaiduPCSFileClient client) {
				client.removeAllTask(BaiduPCSActionInfo.TaskType.ALL);
			}
		});
	}

	private static void startTasks(final List<Task> tasks, final boolean asList) {
		CloudServiceHelper.execute(new Runnable() {
			@Override
			public void run() {
				BaiduPCSFileClient client = CloudServiceHelper.getFileClient();
				// No client means no token: each task that has a listener gets one ERROR_NO_TOKEN
				// status, and nothing is started.
				if (client == null) {
					for (final Task task : tasks) {
						final TaskListener listener = task.getTaskListener();
						if (listener != null) {
							CloudServiceHelper.deliver(new Runnable() {
								@Override
								public void run() {
									listener.onStatus(task, CloudServiceHelper.ERROR_NO_TOKEN, "no token");
								}
							});
						}
					}
					return;
				}
				List<BaiduPCSFileTransferTask> engines = new ArrayList<BaiduPCSFileTransferTask>();
				// buildEngine gives each task a new SDK engine wrapped in a new task that carries
				// the same listener. The caller's Task object itself is never started.
				for (Task task : tasks) {
					engines.add(CloudServiceHelper.buildEngine(task));
				}
				if (asList) {
					// asList true hands all engines over in one call; false starts engines.get(0)
					// only.
					client.startFileTaskList(CloudServiceHelper.getContext(), engines);
				} else {
					client.startFileTask(CloudServiceHelper.getContext(), engines.get(0));
				}
			}
		});
	}

	private abstract static class ClientWork {
		abstract void run(BaiduPCSFileClient client);
	}

	/**
	 * Work is dropped silently when no token gives no client.
	 */
	private static void withClient(final ClientWork work) {
		CloudServiceHelper.execute(new Runnable() {
			@Override
			public void run() {
				BaiduPCSFileClient client = CloudServiceHelper.getFileClient();
				if (client != null) {
					work.run(client);
				}
			}
		});
	}

	private abstract static class Call {
		/** Does the call into the response; returns its status. */
		abstract BaiduPCSActionInfo.PCSSimplefiedResponse run(String token, CloudServiceResponse response);
	}

	/**
	 * Any RuntimeException thrown in call.run is caught and logged by execute, and the callback is
	 * then never called.
	 */
	private static void call(final Callback<CloudServiceResponse> callback, final Call call) {
		CloudServiceHelper.execute(new Runnable() {
			@Override
			public void run() {
				final CloudServiceResponse response = new CloudServiceResponse();
				String token = CloudServiceHelper.getToken();
				BaiduPCSActionInfo.PCSSimplefiedResponse status;
				if (token == null) {
					// A no-token status is built here, so response.status is set on every path.
					status = new BaiduPCSActionInfo.PCSSimplefiedResponse();
					status.errorCode = CloudServiceHelper.ERROR_NO_TOKEN;
					status.message = "no token";
				} else {
					status = call.run(token, response);
				}
				response.status = new CloudServiceResponse.Status(status);
				// A null callback still runs the request, which lets remove be fired without a
				// listener; only the result is dropped.
				if (callback != null) {
					CloudServiceHelper.deliver(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(response);
						}
					});
				}
			}
		});
	}
}
