/*
 * Shows backup records as checkable rows and keeps the user's restore selection in step across
 * three places. Each record's isSelected flag drives the checkbox. A map of restore models keyed
 * by package name drives the counts and the result of getRestoreModles. The RestoreStateManager
 * singleton is told the row positions. onItemClick and onAllChecked are the only methods that
 * change the selection. Each reports selected and total counts to the percent listener and then
 * redraws the list.
 */
package com.nearme.priravel.br.application.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nearme.priravel.R;
import com.nearme.ocloud.br.application.helper.AppHelper;
import com.nearme.priravel.br.application.manager.RestoreStateManager;
import com.nearme.priravel.br.application.modle.AppBackupRecord;
import com.nearme.priravel.br.application.modle.AppRestoreModle;
import com.nearme.ocloud.util.FloatDivUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppRestoreAdapter extends BaseAdapter {

	private Context mContext;
	private List<AppBackupRecord> mBackupRecords;
	/**
	 * The full list of restore models, built once in record order; getRestoreModles filters it
	 * rather than reading the map, so that order is kept.
	 */
	private ArrayList<AppRestoreModle> mRestoreModles;
	/**
	 * Holds only the currently chosen models. Its size is the selected count reported to the
	 * listeners.
	 */
	private Map<String, AppRestoreModle> mRestoreModlesMap;
	private OnAllCheckedListener mOnAllCheckedListener;
	private OnPercentChangedListener mOnPercentChangedListener;

	public AppRestoreAdapter(Context context, List<AppBackupRecord> result) {
		this.mContext = context;
		this.mBackupRecords = result;
		mRestoreModles = new ArrayList<AppRestoreModle>();
		mRestoreModlesMap = new HashMap<String, AppRestoreModle>();
		// The constructor needs a non-null list, since it calls size() on it directly.
		for (int i = 0; i < mBackupRecords.size(); i++) {
			mRestoreModles.add(getAppRestoreModle(mBackupRecords.get(i)));
		}
		// Every record is placed in the map here, so until rows are toggled the selected count
		// equals the total and getRestoreModles returns all models.
		addAllRestoreModle();
	}

	@Override
	public int getCount() {
		return mBackupRecords == null ? 0 : mBackupRecords.size();
	}

	@Override
	public Object getItem(int position) {

		// A position past the end yields null instead of throwing.
		return position < mBackupRecords.size() ? mBackupRecords.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.app_list_item, null);

			viewHolder.mIconImageView = (ImageView) convertView.findViewById(R.id.iv_app_icon);
			viewHolder.mNameTextView = (TextView) convertView.findViewById(R.id.tv_app_name);
			viewHolder.mSizeTextView = (TextView) convertView.findViewById(R.id.tv_app_size);
			viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.cb_if_selected);
			viewHolder.mCheckBox.setVisibility(View.VISIBLE);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();

		}
		AppBackupRecord appBackupRecord = mBackupRecords.get(position);
		viewHolder.mNameTextView.setText(appBackupRecord.appName);
		// The icon is built by AppHelper from the appIcon value stored in the record, not from the
		// PackageManager.
		viewHolder.mIconImageView.setImageBitmap(AppHelper
				.getApplicationIcon(appBackupRecord.appIcon));

		// The row shows apk and data sizes added together.
		viewHolder.mSizeTextView.setText(getTotalSize(appBackupRecord.apkSize,
				appBackupRecord.dataSize));
		viewHolder.mCheckBox.setChecked(appBackupRecord.isSelected);
		return convertView;
	}

	public void onItemClick(int position) {
		AppBackupRecord appBackupRecord = mBackupRecords.get(position);
		// The click flips the flag first, so the branch below sees the new state.
		appBackupRecord.isSelected = !appBackupRecord.isSelected;
		if (appBackupRecord.isSelected) {
			// The check keeps an existing entry in place. Records that share a package name share
			// one key, so unchecking one of them removes the entry for all.
			if (!mRestoreModlesMap.containsKey(appBackupRecord.packageName)) {
				mRestoreModlesMap.put(appBackupRecord.packageName,
						getAppRestoreModle(appBackupRecord));
			}
			RestoreStateManager.getInstance().add(position);
		} else {
			mRestoreModlesMap.remove(appBackupRecord.packageName);
			RestoreStateManager.getInstance().remove(position);
		}

		// For example, with 3 records and 2 in the map, the percent listener gets (2, 3) and the
		// all-checked listener gets false; after a third click it gets (3, 3) and true.
		int selsctedSize = mRestoreModlesMap.size();
		int total = mBackupRecords.size();

		if (mOnPercentChangedListener != null) {
			mOnPercentChangedListener.onPercentChanged(selsctedSize, total);
		}
		if (mOnAllCheckedListener != null) {
			if (selsctedSize == total) {
				mOnAllCheckedListener.onAllChecked(true);
			} else {
				mOnAllCheckedListener.onAllChecked(false);
			}
		}
		notifyDataSetChanged();
	}

	public void onAllChecked(boolean isChecked) {

		for (AppBackupRecord appRestoreRecord : mBackupRecords) {
			appRestoreRecord.isSelected = isChecked;
		}
		// Clearing both stores before any refill makes the result either the full set or empty,
		// whatever was selected before.
		mRestoreModlesMap.clear();
		RestoreStateManager.getInstance().removeAll();
		if (isChecked) {
			addAllRestoreModle();
			RestoreStateManager.getInstance().addAll();
		}
		// The all-checked listener is not called here, because the caller already supplied the
		// state.
		if (mOnPercentChangedListener != null) {
			mOnPercentChangedListener.onPercentChanged(mRestoreModlesMap.size(),
					mBackupRecords.size());
		}
		notifyDataSetChanged();
	}

	public ArrayList<AppRestoreModle> getRestoreModles() {

		// The working copy is filtered, so mRestoreModles itself is never shrunk and can be
		// filtered again later.
		ArrayList<AppRestoreModle> modles = new ArrayList<AppRestoreModle>(mRestoreModles);
		Iterator<AppRestoreModle> iter = modles.iterator();
		while (iter.hasNext()) {
			AppRestoreModle modle = iter.next();
			if (!mRestoreModlesMap.containsKey(modle.packageName)) {
				iter.remove();
			}
		}
		return modles;
	}

	private String getTotalSize(long apkSize, long dataSize) {
		// The apk and data byte counts are summed before the conversion to megabytes; a whole
		// quotient prints as, for example, "12.0M".
		float totalSize = FloatDivUtil.div(apkSize + dataSize, 1024 * 1024, 2);
		return totalSize + "M";
	}

	/**
	 * Copies four fields from the record into a new model object on each call.
	 */
	private AppRestoreModle getAppRestoreModle(AppBackupRecord record) {
		AppRestoreModle modle = new AppRestoreModle();
		modle.packageName = record.packageName;
		modle.apkSize = record.apkSize;
		modle.dataSize = record.dataSize;
		modle.appName = record.appName;
		return modle;
	}

	private void addAllRestoreModle() {
		for (int i = 0; i < mBackupRecords.size(); i++) {
			AppBackupRecord appBackupRecord = mBackupRecords.get(i);
			mRestoreModlesMap.put(appBackupRecord.packageName,
					getAppRestoreModle(appBackupRecord));
		}
	}

	private static class ViewHolder {
		private ImageView mIconImageView;
		private TextView mNameTextView;
		private TextView mSizeTextView;
		private CheckBox mCheckBox;
	}

	public interface OnAllCheckedListener {
		public void onAllChecked(boolean isChecked);
	}

	public void setOnAllCheckedListener(OnAllCheckedListener mOnAllCheckedListener) {
		this.mOnAllCheckedListener = mOnAllCheckedListener;
	}

	public interface OnPercentChangedListener {
		public void onPercentChanged(int sizeSelected, int total);
	}

	public void setOnPercentChangedListener(
			OnPercentChangedListener mOnPercentageChangedListener) {
		this.mOnPercentChangedListener = mOnPercentageChangedListener;
	}

}
