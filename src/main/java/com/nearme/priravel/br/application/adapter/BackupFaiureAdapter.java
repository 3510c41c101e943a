/*
 * Lists apps whose backup failed, each row with the app's icon, its label and a failure message.
 * Icon and label are read from the installed package. If the package is not found, the default
 * activity icon and the raw package name are shown instead. getFaileReason turns the failure's
 * numeric errorCode into a string resource.
 */
package com.nearme.priravel.br.application.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nearme.priravel.R;
import com.nearme.priravel.br.application.modle.AppBackupFailure;

import java.util.List;

public class BackupFaiureAdapter extends BaseAdapter {

	private Context mContext;
	private List<AppBackupFailure> mFailures;
	private PackageManager mPackageManager;

	public BackupFaiureAdapter(Context context, List<AppBackupFailure> failures) {
		this.mContext = context;
		this.mFailures = failures;
		mPackageManager = mContext.getPackageManager();
	}

	@Override
	public int getCount() {
		return mFailures == null ? 0 : mFailures.size();
	}

	@Override
	public Object getItem(int position) {
		return mFailures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The row is inflated without a parent; the ListView attaches it itself.
			convertView = inflater.inflate(R.layout.app_backup_failure, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
			viewHolder.appName = (TextView) convertView.findViewById(R.id.app_name);
			viewHolder.reason = (TextView) convertView.findViewById(R.id.fail_reason);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		AppBackupFailure failure = mFailures.get(position);
		// The reason is set before the package lookup, so it is shown even when that lookup fails.
		viewHolder.reason.setText(getFaileReason(failure.errorCode));
		try {
			// Both icon and label come from the same ApplicationInfo lookup. That lookup throws
			// NameNotFoundException when the package is not installed.
			ApplicationInfo info = mPackageManager.getApplicationInfo(failure.packageName,
					PackageManager.GET_ACTIVITIES);
			viewHolder.icon.setImageDrawable(info.loadIcon(mPackageManager));
			viewHolder.appName.setText(info.loadLabel(mPackageManager));
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			// On that failure both views are reset to fallback values, so a recycled row does not
			// keep the previous app's icon or name.
			viewHolder.icon.setImageDrawable(mPackageManager.getDefaultActivityIcon());
			viewHolder.appName.setText(failure.packageName);
		}
		return convertView;
	}

	private static class ViewHolder {
		public ImageView icon;
		public TextView appName;
		public TextView reason;
	}

	/**
	 * Only the two listed codes get their own messages; for example, 31218 yields the
	 * remote_space_not_enough string. Every other code, including 0, falls to service_exception.
	 */
	private String getFaileReason(int reason) {
		String resReason = null;
		switch (reason) {
		case 31021:
			resReason = mContext.getString(R.string.net_exception);
			break;
		case 31218:
			resReason = mContext.getString(R.string.remote_space_not_enough);
			break;
		default:
			resReason = mContext.getString(R.string.service_exception);
			break;
		}
		return resReason;
	}

}
