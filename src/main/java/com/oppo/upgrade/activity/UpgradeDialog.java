/*
 * Runs an in-app upgrade prompt as an activity made of three managed dialogs: an offer screen, a
 * download-progress screen with pause and cancel, and a checksum-failure retry screen. It acts as
 * the callback target of OnlineUpgradeTask, which reports progress, failure, success or a wrong
 * MD5 back to it. These reports arrive through runOnUiThread, except success, and swap dialogs
 * with removeDialog/showDialog. The static now_dialog records which dialog is current, and
 * onResume and onConfigurationChanged use it to rebuild or relabel the screen. Each start or
 * resume of a download replaces the task field with a new task.
 */
package com.oppo.upgrade.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oppo.upgrade.main.CheckUpgrade;
import com.oppo.upgrade.task.OnlineUpgradeTask;
import com.oppo.upgrade.task.UploadStatisticsTask;
import com.oppo.upgrade.util.GetResource;
import com.oppo.upgrade.util.PrefUtil;
import com.oppo.upgrade.util.Util;
import com.oppo.widget.support.view.NearmeAlertDialog;

public class UpgradeDialog extends Activity implements OnlineUpgradeTask.UpdateDownloadInfo {
	/**
	 * Managed-dialog ids passed to showDialog/removeDialog and matched in onCreateDialog.
	 */
	private final static int DIALOG_UPGRADE = 1;
	private final static int DIALOG_SUBMITING = 2;
	private final static int DIALOG_WRONGMD5 = 3;
	OnlineUpgradeTask task;
	Context ctx;

	Dialog dialogSubmmiting;

	private ProgressBar pbBar;
	private TextView tvHint;
	private TextView tvNotice;
	private NotificationManager mNotificationMgr;

	/**
	 * Static, so the current-dialog state is shared by every instance of this activity and
	 * outlives one being destroyed and recreated. Each onCreateDialog case sets it, and
	 * downloadSuccess resets it.
	 */
	private static int now_dialog = DIALOG_UPGRADE;
	/**
	 * Static pause state for the progress dialog's positive button: false means the next click
	 * pauses, true means it resumes. Creating the progress dialog resets it to false, and
	 * downloadFail sets it to true.
	 */
	private static boolean pauseFlag = false;

	int upgradeFlag = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = UpgradeDialog.this;
		mNotificationMgr = (NotificationManager) ctx
				.getSystemService(NOTIFICATION_SERVICE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registers this activity's class with the task type through a static field.
		OnlineUpgradeTask.mainActivityClass = this.getClass();
		try {
			showDialog(DIALOG_UPGRADE);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// The task is built here but not executed, so the doingRequest and download_status reads
		// in the click handlers and onConfigurationChanged find a non-null task before any
		// download has started.
		task = new OnlineUpgradeTask(getApplicationContext(), 0,
				UpgradeDialog.this);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Both lookups return null while the progress dialog has never been created, which the
		// condition below uses to skip relabelling.
		Button button_submitting_left = getDialogPositiveButton(dialogSubmmiting);
		Button button_submitting_right = getDialogNegativeButton(dialogSubmmiting);

		if (now_dialog == DIALOG_SUBMITING && dialogSubmmiting != null
				&& button_submitting_left != null
				&& button_submitting_right != null) {
			dialogSubmmiting.setTitle(getApplicationContext().getString(
					GetResource.getStringResource(getApplicationContext(),
							"upgrade_dialog_force_upgrade_title")));
			// download_status 1: download paused
			if (task.download_status == 1) {
				mNotificationMgr
						.cancel(10011);
				button_submitting_left.setText(GetResource.getStringResource(
						ctx, "upgrade_download_resume"));
				tvNotice.setText(GetResource.getStringResource(ctx,
						"upgrade_dialog_download_pause"));
				dialogSubmmiting.setTitle(GetResource.getStringResource(ctx,
						"upgrade_dialog_force_upgrade_title"));
			} else {
				button_submitting_left.setText(GetResource.getStringResource(
						ctx, "upgrade_download_pause"));
				tvNotice.setText(GetResource.getStringResource(ctx,
						"upgrade_dialog_download_ing"));
				dialogSubmmiting.setTitle(GetResource.getStringResource(ctx,
						"upgrade_dialog_force_upgrade_title"));
			}
			button_submitting_right.setText(GetResource.getStringResource(ctx,
					"upgrade_download_cancel"));
		}

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Util.debugMsg("createDilaog:" + id);
		// The extra defaults to 0 when the starting intent does not carry it.
		upgradeFlag = getIntent().getIntExtra("upgradeFlag", 0);
		Dialog dialogUpgrade;
		String msg = PrefUtil.getUpgradeComment(UpgradeDialog.this);
		LayoutInflater factory = LayoutInflater.from(this);
		switch (id) {
		case DIALOG_UPGRADE:
			now_dialog = DIALOG_UPGRADE;
			View v_search = factory.inflate(
					GetResource.getLayoutResource(ctx,
							"upgrade_alert_dialog_upgrade_title"), null);
			View v_new = factory.inflate(GetResource.getLayoutResource(ctx,
					"upgrade_alert_dialog_upgrade_content"), null);
			TextView tvMsg = (TextView) v_new.findViewById(GetResource
					.getIdResource(ctx, "upgrade_tv_hint"));

			ImageView ivIcon = (ImageView) v_search.findViewById(GetResource
					.getIdResource(ctx, "upgrade_iv_icon"));
			TextView tvNameDialog = (TextView) v_search
					.findViewById(GetResource.getIdResource(ctx,
							"upgrade_tv_appname"));
			TextView tvSize = (TextView) v_search.findViewById(GetResource
					.getIdResource(ctx, "upgrade_tv_size"));
			TextView tvVersion = (TextView) v_search.findViewById(GetResource
					.getIdResource(ctx, "upgrade_tv_version"));
			// The dialog header shows the host app's icon, name, download size and new version
			// name; the body shows the stored upgrade comment.
			ivIcon.setImageDrawable(Util.getAppIcon(UpgradeDialog.this));
			// 前台界面的名字显示
			if (CheckUpgrade.packageNameFlag) {
				String product_name = "";
				product_name = CheckUpgrade.product_name;
				if (null == product_name || "".equals(product_name)) {
					tvNameDialog.setText(ctx.getApplicationInfo().loadLabel(
							getPackageManager()));
				} else
					tvNameDialog.setText(product_name);
			} else {
				tvNameDialog.setText(ctx.getApplicationInfo().loadLabel(
						getPackageManager()));
			}
			// 如果有patch包的,选择patch包大小,否则选择全量包大小显示
			String finalSize;
			// Example: when a patch will be downloaded, the stored patch size is formatted;
			// otherwise the full APK size is used.
			if (Util.isDownloadPatchFile(UpgradeDialog.this)) {
				long patchSize = PrefUtil.getPatchFileSize(UpgradeDialog.this);
				finalSize = Util.getSizeString(patchSize);
			} else {
				long apkSize = PrefUtil.getNewApkFileSize(UpgradeDialog.this);
				finalSize = Util.getSizeString(apkSize);
			}
			tvSize.setText(getString(
					GetResource
							.getStringResource(getApplicationContext(),
									"upgrade_upgrade_size"), finalSize));
			tvVersion
					.setText(getString(
							GetResource
									.getStringResource(getApplicationContext(),
											"upgrade_version"),
							PrefUtil.getNewVersionName(UpgradeDialog.this)));
			tvMsg.setText(msg);
			dialogUpgrade = new NearmeAlertDialog.Builder(ctx)
					.setCustomTitle(v_search)
					.setView(v_new)
					.setIsAutoDismiss(false)
					.setPositiveButton(
							GetResource.getStringResource(ctx,
									"upgrade_update_now"),
							new NearmeAlertDialog.OnClickListener() {
								public void onClick(int which) {
									// With too little space a toast is shown and the offer dialog
									// is rebuilt from scratch, so the user stays on it.
									if (!Util.hasEnoughMusicSpace()) {
										Util.shortToast(ctx,
												GetResource
														.getStringResource(
																getApplicationContext(),
																"upgrade_no_enough_space"));
										removeDialog(DIALOG_UPGRADE);
										showDialog(DIALOG_UPGRADE);
									} else {
										try {
											// The progress dialog is not shown here; it appears on
											// the first updateDownloadProgress callback from the
											// new task.
											startDownloadTask(0);
											UploadStatisticsTask stask = new UploadStatisticsTask(
													ctx);
											stask.execute();
											removeDialog(DIALOG_UPGRADE);
										} catch (Exception e1) {
											e1.printStackTrace();
										}
									}
								}
							})
					.setNegativeButton(
							GetResource.getStringResource(ctx,
									"upgrade_update_later"),
							new NearmeAlertDialog.OnClickListener() {
								public void onClick(int which) {
									// Leaving clears both notification ids before finishing;
									// back-cancel does the same below.
									mNotificationMgr
											.cancel(19191);
									mNotificationMgr
											.cancel(10011);
									finish();
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							mNotificationMgr
									.cancel(19191);
							mNotificationMgr
									.cancel(10011);
							finish();
						}
					}).setCancelable(false).create();
			break;
		case DIALOG_SUBMITING:
			now_dialog = DIALOG_SUBMITING;
			// A new progress dialog always starts in the "downloading" state, with the percentage
			// prefilled from the stored progress.
			pauseFlag = false;
			View v_submmit;
			v_submmit = factory.inflate(GetResource.getLayoutResource(ctx,
					"upgrade_alert_dialog_download_progress"), null);
			pbBar = (ProgressBar) v_submmit.findViewById(GetResource
					.getIdResource(ctx, "upgrade_pb_dailog"));
			tvHint = (TextView) v_submmit.findViewById(GetResource
					.getIdResource(ctx, "upgrade_tv_hint"));
			// Example: a stored progress of 35 shows "35%" before the first callback arrives.
			tvHint.setText(PrefUtil.getDownloadProgress(ctx) + "%");
			tvHint.setVisibility(View.VISIBLE);
			tvNotice = (TextView) v_submmit.findViewById(GetResource
					.getIdResource(ctx, "upgrade_tv_notice"));
			tvNotice.setText(GetResource.getStringResource(ctx,
					"upgrade_dialog_download_ing"));
			dialogSubmmiting = new NearmeAlertDialog.Builder(this)
					.setTitle(
							GetResource.getStringResource(ctx,
									"upgrade_dialog_force_upgrade_title"))
					.setIsAutoDismiss(false)
					.setView(v_submmit)
					.setPositiveButton(
							GetResource.getStringResource(ctx,
									"upgrade_download_pause"),
							new NearmeAlertDialog.OnClickListener() {
								public void onClick(int which) {
									// Clicks are ignored while the task reports doingRequest.
									if (!task.doingRequest) {
										Button button_submitting_1 = getDialogPositiveButton(dialogSubmmiting);
										if (pauseFlag == false) {
											mNotificationMgr
													.cancel(10011);
											// Pausing stops the current task; resuming below
											// starts a brand-new task through startDownloadTask.
											task.stopDownload();
											button_submitting_1
													.setText(GetResource
															.getStringResource(
																	ctx,
																	"upgrade_download_resume"));
											tvNotice.setText(GetResource
													.getStringResource(ctx,
															"upgrade_dialog_download_pause"));
											dialogSubmmiting
													.setTitle(GetResource
															.getStringResource(
																	ctx,
																	"upgrade_dialog_force_upgrade_title"));
											pauseFlag = true;
										} else {
											button_submitting_1
													.setText(GetResource
															.getStringResource(
																	ctx,
																	"upgrade_download_pause"));
											tvNotice.setText(GetResource
													.getStringResource(ctx,
															"upgrade_dialog_download_ing"));
											dialogSubmmiting
													.setTitle(GetResource
															.getStringResource(
																	ctx,
																	"upgrade_dialog_force_upgrade_title"));
											pauseFlag = false;
											startDownloadTask(0);
										}
									}
								}
							})
					.setNegativeButton(
							GetResource.getStringResource(ctx,
									"upgrade_download_cancel"),
							new NearmeAlertDialog.OnClickListener() {
								public void onClick(int which) {
									// Cancel also does nothing while a request is in progress.
									if (!task.doingRequest) {
										task.stopDownload();
										mNotificationMgr
												.cancel(19191);
										mNotificationMgr
												.cancel(10011);
										finish();
									}

								}
							}).setCancelable(false).create();

			// Returned directly so the dialogSubmmiting field holds the instance that later button
			// lookups and relabelling act on.
			return dialogSubmmiting;

		case DIALOG_WRONGMD5:
			now_dialog = DIALOG_WRONGMD5;
			View v_md5;
			v_md5 = factory.inflate(
					GetResource.getLayoutResource(ctx,
							"upgrade_alert_dialog_text"), null);
			TextView tvMd5Msg = (TextView) v_md5.findViewById(GetResource
					.getIdResource(ctx, "upgrade_tv_hint"));
			tvMd5Msg.setText(GetResource.getStringResource(
					getApplicationContext(), "upgrade_error_md5"));
			dialogUpgrade = new NearmeAlertDialog.Builder(ctx)
					.setTitle(
							GetResource.getStringResource(
									getApplicationContext(), "upgrade_fail"))
					.setIsAutoDismiss(false)
					.setView(v_md5)
					.setPositiveButton(
							GetResource.getStringResource(
									getApplicationContext(), "upgrade_retry"),
							new NearmeAlertDialog.OnClickListener() {
								public void onClick(int which) {
									// Retry starts a new download, posts statistics and drops the
									// offer and MD5 dialogs; the progress dialog then follows from
									// the progress callback.
									startDownloadTask(0);
									try {
										UploadStatisticsTask stask = new UploadStatisticsTask(
												ctx);
										stask.execute();
										removeDialog(DIALOG_UPGRADE);
										removeDialog(DIALOG_WRONGMD5);
									} catch (Exception e1) {
										e1.printStackTrace();
									}

								}
							})
					.setNegativeButton(
							GetResource.getStringResource(
									getApplicationContext(),
									"upgrade_download_cancel"),
							new NearmeAlertDialog.OnClickListener() {
								public void onClick(int which) {
									mNotificationMgr
											.cancel(19191);
									mNotificationMgr
											.cancel(10011);
									finish();
								}

							}).create();
			break;
		default:
			// Unknown ids fall back to the Activity implementation.
			dialogUpgrade = super.onCreateDialog(id);

		}

		return dialogUpgrade;

	}

	/**
	 * Returns the positive button, or null for a null dialog. The cast requires a
	 * NearmeAlertDialog, which is how the progress dialog is built.
	 */
	private Button getDialogPositiveButton(Dialog dialog) {
		if (dialog != null) {
			NearmeAlertDialog alertDialog = (NearmeAlertDialog) dialog;
			Button button_submitting_left = alertDialog
					.getButton(NearmeAlertDialog.BUTTON_POSITIVE);
			return button_submitting_left;
		}
		return null;
	}

	private Button getDialogNegativeButton(Dialog dialog) {
		if (dialog != null) {
			NearmeAlertDialog alertDialog = (NearmeAlertDialog) dialog;
			Button button_submitting_right = alertDialog
					.getButton(NearmeAlertDialog.BUTTON_NEGATIVE);
			return button_submitting_right;
		}
		return null;
	}

	/**
	 * Each call replaces the task field, so the pause, cancel and doingRequest checks act on the
	 * newest task. The flag is passed straight through to the task.
	 */
	private void startDownloadTask(int flag) {
		task = new OnlineUpgradeTask(getApplicationContext(), flag,
				UpgradeDialog.this);
		task.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		try {
			// Offer and MD5 dialogs are rebuilt from scratch on each resume, and any stale
			// progress dialog is removed first. When the progress dialog is current it is left
			// untouched, keeping its labels and pause state.
			if (now_dialog == DIALOG_UPGRADE) {
				removeDialog(DIALOG_SUBMITING);
				removeDialog(DIALOG_UPGRADE);
				showDialog(DIALOG_UPGRADE);
			} else if (now_dialog == DIALOG_WRONGMD5) {
				removeDialog(DIALOG_SUBMITING);
				removeDialog(DIALOG_WRONGMD5);
				showDialog(DIALOG_WRONGMD5);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onResume();
	}

	@Override
	public void updateDownloadProgress(final long progress) {
		// Posted to the UI thread because the body touches views and managed dialogs.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// The first progress report swaps the offer or MD5 dialog for the progress dialog.
				// Creating it assigns pbBar, tvHint and tvNotice, which is why they are
				// null-checked after this.
				if ( now_dialog != DIALOG_SUBMITING ) {
					removeDialog(DIALOG_UPGRADE);
					removeDialog(DIALOG_WRONGMD5);
					showDialog(DIALOG_SUBMITING);
				}
				if (tvHint != null) {
					tvHint.setVisibility(View.VISIBLE);
					// Example: progress 42 shows "42%" and sets the bar to 42; the long is cast to
					// int for the bar.
					tvHint.setText(progress + "%");
				}

				if (pbBar != null)
					pbBar.setProgress((int) progress);
			}
		});
	}

	@Override
	public void downloadFail() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Setting pauseFlag makes the next positive click take the resume branch and start
				// a new task, matching the "resume" label set below.
				pauseFlag = true;
				mNotificationMgr
						.cancel(10011);
				Button button_submitting_left = getDialogPositiveButton(dialogSubmmiting);
				// Both updates are skipped when the progress dialog was never created.
				if (button_submitting_left != null)
					button_submitting_left.setText(GetResource
							.getStringResource(ctx, "upgrade_download_resume"));
				if (tvNotice != null) {
					tvNotice.setText(GetResource.getStringResource(ctx,
							"upgrade_dialog_download_fail"));
					dialogSubmmiting.setTitle(GetResource.getStringResource(
							ctx, "upgrade_dialog_force_upgrade_title_fail"));
				}
			}
		});

	}

	@Override
	public void downloadSuccess() {
		// Resetting the static state means a later instance of this activity starts from the offer
		// dialog rather than the progress one.
		now_dialog = DIALOG_UPGRADE;
		mNotificationMgr
				.cancel(19191);
		finish();
	}

	@Override
	public void wrongMD5() {
		// Swapping to the MD5 dialog also sets now_dialog through onCreateDialog, so onResume
		// rebuilds the retry screen instead of the offer.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				removeDialog(DIALOG_UPGRADE);
				removeDialog(DIALOG_SUBMITING);
				showDialog(DIALOG_WRONGMD5);
			}
		});

	}

}
