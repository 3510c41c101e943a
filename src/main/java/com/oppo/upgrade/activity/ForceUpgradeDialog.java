/*
 * Runs a mandatory app upgrade through three dialogs: an upgrade prompt, a download progress
 * dialog with pause, resume and cancel, and a checksum failure dialog that offers a retry. The
 * activity creates an OnlineUpgradeTask and passes itself as the task's UpdateDownloadInfo
 * listener, and the task's progress, failure, success and wrong-MD5 callbacks switch or relabel
 * the dialogs on the UI thread. The static now_dialog records which dialog was built last, so
 * onResume and onConfigurationChanged can rebuild or relabel it. Every cancel path clears
 * notifications, calls the static cancelCallBack if one is set, and finishes the activity.
 */
package com.oppo.upgrade.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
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
import com.oppo.upgrade.model.ForceUpgradeCancelCallBack;
import com.oppo.upgrade.task.OnlineUpgradeTask;
import com.oppo.upgrade.task.UploadStatisticsTask;
import com.oppo.upgrade.util.GetResource;
import com.oppo.upgrade.util.PrefUtil;
import com.oppo.upgrade.util.Util;
import com.oppo.widget.support.view.NearmeAlertDialog;

/**
 * Suppresses the deprecation warnings from the managed dialog calls showDialog, removeDialog and
 * onCreateDialog that the class relies on.
 */
@SuppressWarnings("deprecation")
public class ForceUpgradeDialog extends Activity implements OnlineUpgradeTask.UpdateDownloadInfo
{
	/**
	 * These ids go to showDialog and removeDialog, are matched in onCreateDialog, and are the
	 * values that now_dialog holds.
	 */
	private static final int	DIALOG_UPGRADE		= 1;
	private static final int	DIALOG_SUBMITING	= 2;
	private static final int	DIALOG_WRONGMD5		= 3;

	Context						ctx;
	OnlineUpgradeTask			task;
	private NotificationManager	mNotificationMgr;

	/**
	 * False while downloading and true when paused or after a failure. Being static, it outlives
	 * any one instance of the activity.
	 */
	private static boolean		pauseFlag			= false;
	/**
	 * Static, so it survives the activity being recreated. It starts at the upgrade prompt.
	 */
	private static int			now_dialog			= DIALOG_UPGRADE;

	Dialog						dialogSubmmiting;
	Dialog						dialogWrongMd5;

	private ProgressBar			pbBar;
	private TextView			tvHint;
	private TextView			tvNotice;

	/**
	 * Set from outside this class and called before finish on every cancel path. When it is null,
	 * the call is skipped.
	 */
	public static ForceUpgradeCancelCallBack	cancelCallBack;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		ctx = this;
		mNotificationMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

		// Requested before any content is shown, because window features must be set before the
		// window is built.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		OnlineUpgradeTask.mainActivityClass = getClass();

		// A failure while showing the prompt is swallowed, so the task below is still created.
		try
		{
			// 显示强制升级弹出框
			showDialog(DIALOG_UPGRADE);
		}
		catch (Exception e)
		{
		}
		// Created with flag 0 but not executed. The progress dialog's buttons read doingRequest,
		// and onConfigurationChanged reads download_status, so a task object must exist before any
		// download starts.
		task = new OnlineUpgradeTask(getApplicationContext(), 0, this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Both buttons come back null while the progress dialog has not been built, and the null
		// checks below then skip the relabelling.
		Button pauseButton = getDialogPositiveButton(dialogSubmmiting);
		Button cancelButton = getDialogNegativeButton(dialogSubmmiting);

		if (now_dialog == DIALOG_SUBMITING && dialogSubmmiting != null && pauseButton != null && cancelButton != null)
		{
			dialogSubmmiting.setTitle(getApplicationContext().getString(
												GetResource.getStringResource(getApplicationContext(),
														"upgrade_dialog_force_upgrade_title")));
			// 1: 下载已暂停
			if (task.download_status == 1)
			{
				// In the paused state, the notification with id 10011 is cleared and the positive
				// button offers resume instead of pause.
				mNotificationMgr.cancel(10011);

				pauseButton.setText(GetResource.getStringResource(ctx, "upgrade_download_resume"));

				tvNotice.setText(GetResource.getStringResource(ctx, "upgrade_dialog_download_pause"));

				dialogSubmmiting.setTitle(GetResource.getStringResource(ctx, "upgrade_dialog_force_upgrade_title"));

			}
			else
			{

				pauseButton.setText(GetResource.getStringResource(ctx, "upgrade_download_pause"));
				tvNotice.setText(GetResource.getStringResource(ctx, "upgrade_dialog_download_ing"));
				dialogSubmmiting.setTitle(GetResource.getStringResource(ctx, "upgrade_dialog_force_upgrade_title"));
			}
			// The cancel label is reset in both states.
			cancelButton.setText(GetResource.getStringResource(ctx, "upgrade_download_cancel"));
		}

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle bundle)
	{
		super.onCreateDialog(id, bundle);
		Dialog dialog = null;

		LayoutInflater factory = LayoutInflater.from(this);
		switch (id)
		{
		case DIALOG_UPGRADE:
			// Recorded when the dialog is built, so onResume knows which dialog to rebuild.
			now_dialog = DIALOG_UPGRADE;

			// 强制升级窗口
			final View tileView = factory.inflate(GetResource.getLayoutResource(ctx,
					"upgrade_alert_dialog_upgrade_title"), null);
			final View contentView = factory.inflate(GetResource.getLayoutResource(ctx,
					"upgrade_alert_dialog_upgrade_content"), null);

			TextView tvMsg = (TextView) contentView.findViewById(GetResource.getIdResource(ctx, "upgrade_tv_hint"));// 显示升级信息

			ImageView ivIcon = (ImageView) tileView.findViewById(GetResource.getIdResource(ctx, "upgrade_iv_icon")); // 应用图标
			TextView tvName = (TextView) tileView.findViewById(GetResource.getIdResource(ctx, "upgrade_tv_appname")); // 应用名
			TextView tvSize = (TextView) tileView.findViewById(GetResource.getIdResource(ctx, "upgrade_tv_size")); // 升级包大小
			TextView tvVersion = (TextView) tileView.findViewById(GetResource.getIdResource(ctx, "upgrade_tv_version")); // 应用版本

			ivIcon.setImageDrawable(Util.getAppIcon(ctx));

			// The product name from CheckUpgrade is used only when packageNameFlag is set and the
			// name is non-empty. An empty or null name falls back to the application label.
			if (CheckUpgrade.packageNameFlag)
			{
				String productName = CheckUpgrade.product_name;
				if (productName != null && !("".equals(productName)))
				{
					tvName.setText(productName);
				}
				else
				{
					tvName.setText(ctx.getApplicationInfo().loadLabel(getPackageManager()));
				}
			}

			else
			{
				tvName.setText(ctx.getApplicationInfo().loadLabel(getPackageManager()));
			}

			String size;
			// The size shown is the patch size when a patch is to be downloaded, and the full APK
			// size otherwise.
			if (Util.isDownloadPatchFile(ctx))
			{
				size = Util.getSizeString(PrefUtil.getPatchFileSize(ctx));
			}
			else
			{
				size = Util.getSizeString(PrefUtil.getNewApkFileSize(ctx));
			}

			tvSize.setText(getString(GetResource.getStringResource(getApplicationContext(), "upgrade_upgrade_size"),
					size));

			tvVersion.setText(getString(
					GetResource.getStringResource(getApplicationContext(), "upgrade_version"),
					PrefUtil.getNewVersionName(ctx)));

			tvMsg.setText(PrefUtil.getUpgradeComment(this));

			// Built non-cancelable with auto-dismiss off, so the button handlers decide when the
			// prompt goes away.
			dialog = new NearmeAlertDialog.Builder(ctx)
					.setCustomTitle(tileView)
					.setView(contentView)
					.setIsAutoDismiss(false)

					.setPositiveButton(GetResource.getStringResource(ctx, "upgrade_update_now"),
							new NearmeAlertDialog.OnClickListener()
							{
								public void onClick(int which)
								{
									// With too little space, a toast is shown and the prompt is
									// removed and rebuilt from the current preferences.
									if (!Util.hasEnoughMusicSpace())
									{
										Util.shortToast(ctx,GetResource.getStringResource(getApplicationContext(), "upgrade_no_enough_space"));
										removeDialog(DIALOG_UPGRADE);
										showDialog(DIALOG_UPGRADE);
									}
									else
									{

										// 立即升级按钮
										try
										{
											mNotificationMgr.cancel(19191); // 关闭Notification对话框
											// Replaces the task with a new one and runs it. The
											// statistics upload only starts if this call does not
											// throw.
											startDownloadTask(0); // 从头开始下载
											// 成功点击
											UploadStatisticsTask stask = new UploadStatisticsTask(ctx);
											stask.execute();
										}
										catch (Exception e)
										{
											e.printStackTrace();
										}
									}

								}
							}).setNegativeButton(GetResource.getStringResource(ctx, "upgrade_update_later"),
							new NearmeAlertDialog.OnClickListener()
							{
								public void onClick(int which)
								{
									// The later button does the same as cancelling the upgrade.
									mNotificationMgr.cancel(19191); // 关闭Notification对话框
									mNotificationMgr.cancel(10011);
									if (cancelCallBack != null)
									{
										cancelCallBack.OnForceUpgradeCancel();
									}
									ForceUpgradeDialog.this.finish();
								}
							}).setCancelable(false).create();
			break;

		case DIALOG_SUBMITING:
			now_dialog = DIALOG_SUBMITING;
			// A fresh progress dialog always starts in the downloading state.
			pauseFlag = false;
			// 下载进度窗口
			final View submitView = factory.inflate(
					GetResource.getLayoutResource(ctx, "upgrade_alert_dialog_download_progress"), null);

			pbBar = (ProgressBar) submitView.findViewById(GetResource.getIdResource(ctx, "upgrade_pb_dailog"));
			tvHint = (TextView) submitView.findViewById(GetResource.getIdResource(ctx, "upgrade_tv_hint"));

			// Starts from the saved percentage, so a rebuilt dialog shows the last known progress
			// before the first callback arrives.
			tvHint.setText(PrefUtil.getDownloadProgress(ctx) + "%");
			tvHint.setVisibility(View.VISIBLE);

			tvNotice = (TextView) submitView.findViewById(GetResource.getIdResource(ctx, "upgrade_tv_notice"));
			tvNotice.setText(GetResource.getStringResource(ctx, "upgrade_dialog_download_ing"));

			NearmeAlertDialog.Builder builder = new NearmeAlertDialog.Builder(ctx)
					.setTitle(
							GetResource.getStringResource(ctx, "upgrade_dialog_force_upgrade_title"))
					.setIsAutoDismiss(false)
					.setPositiveButton(GetResource.getStringResource(ctx, "upgrade_download_pause"),
							new NearmeAlertDialog.OnClickListener()
							{
								public void onClick(int which)
								{

									// Clicks are ignored while the task is busy with a request.
									if (!task.doingRequest)
									{
										Button pauseButton = getDialogPositiveButton(dialogSubmmiting);

										// Pausing stops the running task. Resuming builds and
										// executes a new task through startDownloadTask.
										if (pauseFlag == false)
										{
											task.stopDownload(); // 停止线程
											mNotificationMgr.cancel(10011);
											pauseButton.setText(GetResource.getStringResource(ctx,
													"upgrade_download_resume"));
											tvNotice.setText(GetResource.getStringResource(ctx,
													"upgrade_dialog_download_pause"));
											dialogSubmmiting.setTitle(GetResource.getStringResource(ctx,
													"upgrade_dialog_force_upgrade_title"));

											pauseFlag = true;
										}
										else
										{

											pauseButton
													.setText(GetResource.getStringResource(ctx, "upgrade_download_pause"));
											tvNotice.setText(GetResource.getStringResource(ctx, "upgrade_dialog_download_ing"));
											dialogSubmmiting.setTitle(GetResource.getStringResource(ctx,
													"upgrade_dialog_force_upgrade_title"));

											pauseFlag = false;
											startDownloadTask(0);// 从断点开始继续下载
										}
									}
								}

							})
					.setNegativeButton(GetResource.getStringResource(ctx, "upgrade_download_cancel"),
							new NearmeAlertDialog.OnClickListener()
							{

								public void onClick(int which)
								{

									if (!task.doingRequest)
									{

										// The download is stopped before the notifications are
										// cleared and the activity finishes.
										task.stopDownload(); // 停止线程
										mNotificationMgr.cancel(19191); // 关闭Notification对话框
										mNotificationMgr.cancel(10011);
										if (cancelCallBack != null)
										{
											cancelCallBack.OnForceUpgradeCancel();
										}
										finish();
									}
								}
							}).setView(submitView);

			builder.setCancelable(false);
			dialog = builder.create();

			// Kept in a field so the button handlers, onConfigurationChanged and downloadFail can
			// reach its buttons and title.
			dialogSubmmiting = dialog;

			break;

		case DIALOG_WRONGMD5:
			now_dialog = DIALOG_WRONGMD5;
			final View contentWrongMD5View = factory.inflate(
					GetResource.getLayoutResource(ctx,
							"upgrade_alert_dialog_text"), null);

			TextView tvWrongMd5Hint = (TextView) contentWrongMD5View.findViewById(GetResource.getIdResource(ctx,
					"upgrade_tv_hint"));

			tvWrongMd5Hint.setText(GetResource.getStringResource(getApplicationContext(), "upgrade_error_md5"));

			dialog = new NearmeAlertDialog.Builder(ctx)
					.setTitle(GetResource.getStringResource(getApplicationContext(), "upgrade_fail"))
					.setIsAutoDismiss(false)
					.setView(contentWrongMD5View)
					.setPositiveButton(GetResource.getStringResource(getApplicationContext(), "upgrade_retry"),
							new NearmeAlertDialog.OnClickListener()
							{
								public void onClick(int which)
								{
									// Starts a new download, then drops the prompt and this dialog
									// so both are rebuilt fresh if they are shown again.
									startDownloadTask(0); // 从头开始下载
									// 成功点击
									try
									{
										UploadStatisticsTask stask = new UploadStatisticsTask(ctx);
										stask.execute();
										removeDialog(DIALOG_UPGRADE);
										removeDialog(DIALOG_WRONGMD5);
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}

								}

							})
					.setNegativeButton(GetResource.getStringResource(getApplicationContext(), "upgrade_download_cancel"),
							new NearmeAlertDialog.OnClickListener()
							{
								public void onClick(int which)
								{
									mNotificationMgr.cancel(19191); // 关闭Notification对话框
									mNotificationMgr.cancel(10011);
									if (cancelCallBack != null)
									{
										cancelCallBack.OnForceUpgradeCancel();
									}
									ForceUpgradeDialog.this.finish();
								}
							}).create();

			break;

		default:
			// Any other id is handed to the default implementation.
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	/**
	 * Casts to the builder's dialog type, so it expects a dialog built above. A null dialog gives
	 * a null button.
	 */
	private Button getDialogPositiveButton(Dialog dialog)
	{
		Button b = null;
		if (dialog != null)
		{
			b = ((NearmeAlertDialog) dialog).getButton(NearmeAlertDialog.BUTTON_POSITIVE);
		}
		return b;
	}

	private Button getDialogNegativeButton(Dialog dialog)
	{
		Button b = null;
		if (dialog != null)
		{
			b = ((NearmeAlertDialog) dialog).getButton(NearmeAlertDialog.BUTTON_NEGATIVE);
		}
		return b;
	}

	@Override
	public void onDestroy()
	{
		
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		try
		{
			// Rebuilds the prompt or the checksum dialog from scratch and removes any progress
			// dialog. When now_dialog marks the progress dialog, nothing is rebuilt.
			if (now_dialog == DIALOG_UPGRADE)
			{
				removeDialog(DIALOG_SUBMITING);
				removeDialog(DIALOG_UPGRADE);
				showDialog(DIALOG_UPGRADE);
			}
			else if (now_dialog == DIALOG_WRONGMD5)
			{
				removeDialog(DIALOG_SUBMITING);
				removeDialog(DIALOG_WRONGMD5);
				showDialog(DIALOG_WRONGMD5);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		super.onResume();
	}

	/**
	 * Each call replaces the task field. The previous task is not stopped here.
	 */
	private void startDownloadTask(int upgradeFlag)
	{
		task = new OnlineUpgradeTask(getApplicationContext(), upgradeFlag, this);
		task.execute();

	}

	@Override
	public void updateDownloadProgress(final long progress)
	{
		runOnUiThread(new Runnable()
		{

			public void run()
			{
				// The first progress callback swaps the prompt or checksum dialog for the progress
				// dialog. onCreateDialog then sets now_dialog, so later callbacks skip this step.
				if (now_dialog != DIALOG_SUBMITING)
				{
					removeDialog(DIALOG_UPGRADE);
					removeDialog(DIALOG_WRONGMD5);
					showDialog(DIALOG_SUBMITING);
				}

				if (tvHint != null)
				{
					tvHint.setVisibility(View.VISIBLE);
					// The progress value is a percentage. For example, 42 shows as "42%" and sets
					// the bar to 42.
					tvHint.setText(progress + "%");
				}

				if (pbBar != null)
				{
					pbBar.setProgress((int) progress);
				}
			}
		});
	}

	@Override
	public void downloadFail()
	{
		runOnUiThread(new Runnable()
		{

			public void run()
			{
				// A failure leaves the dialog in the paused state, so the next positive click
				// resumes the download.
				pauseFlag = true;
				mNotificationMgr.cancel(10011);
				Button pauseButton = getDialogPositiveButton(dialogSubmmiting);
				if (pauseButton != null)
				{
					pauseButton.setText(GetResource.getStringResource(ctx,
							"upgrade_download_resume"));
				}
				if (tvNotice != null)
				{
					tvNotice.setText(GetResource.getStringResource(ctx,
							"upgrade_dialog_download_fail"));
					// The title update is guarded only by tvNotice, which is set together with
					// dialogSubmmiting when the progress dialog is built.
					dialogSubmmiting.setTitle(GetResource.getStringResource(ctx,
							"upgrade_dialog_force_upgrade_title_fail"));
				}
			}
		});
	}

	@Override
	public void downloadSuccess()
	{
		// Reset so a later instance opens on the prompt. Unlike the other callbacks, this one is
		// not posted to the UI thread.
		now_dialog = DIALOG_UPGRADE;
		mNotificationMgr.cancel(19191);
		ForceUpgradeDialog.this.finish();
	}

	@Override
	public void wrongMD5()
	{
		runOnUiThread(new Runnable()
		{

			public void run()
			{
				// A checksum mismatch replaces whichever dialog is showing with the retry dialog.
				removeDialog(DIALOG_UPGRADE);
				removeDialog(DIALOG_SUBMITING);
				showDialog(DIALOG_WRONGMD5);
			}
		});
	}

}
