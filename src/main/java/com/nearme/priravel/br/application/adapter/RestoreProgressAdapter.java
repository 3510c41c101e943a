/*
 * Binds a list of AppRestoreState entries to rows that show icon, name, total size and a status
 * text. For rows in the 101 or 105 state, it also shows a retry button that asks the
 * RestoreStateManager singleton to reload or reinstall that package. The status text is chosen by
 * getCurrentState from the numeric state and the download percent. remove drops an entry and
 * redraws.
 */
package com.nearme.priravel.br.application.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nearme.priravel.R;
import com.nearme.ocloud.br.application.helper.AppHelper;
import com.nearme.priravel.br.application.manager.RestoreStateManager;
import com.nearme.priravel.br.application.modle.AppRestoreState;
import com.nearme.ocloud.util.FloatDivUtil;

import java.util.List;

public class RestoreProgressAdapter extends BaseAdapter {

	private Context mContext;
	private List<AppRestoreState> mRestoreStates;

	public RestoreProgressAdapter(Context context, List<AppRestoreState> states) {
		this.mContext = context;
		this.mRestoreStates = states;
	}

	@Override
	public int getCount() {
		return mRestoreStates == null ? 0 : mRestoreStates.size();
	}

	@Override
	public Object getItem(int position) {
		return mRestoreStates == null ? 0 : mRestoreStates.get(position);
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
			convertView = inflater.inflate(R.layout.app_restore_item, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.restore_app_icon);
			viewHolder.appName = (TextView) convertView.findViewById(R.id.restore_app_name);
			viewHolder.appSize = (TextView) convertView.findViewById(R.id.restore_app_size);
			viewHolder.retryButton = (Button) convertView.findViewById(R.id.btn_retry);
			viewHolder.stateText = (TextView) convertView.findViewById(R.id.restore_text_state);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the click listener below can capture this row's state object.
		final AppRestoreState state = mRestoreStates.get(position);
		// The icon is decoded by AppHelper from the stored icon value of the state entry.
		viewHolder.icon.setImageBitmap(AppHelper.getApplicationIcon(state.icon));
		viewHolder.appName.setText(state.appName);
		viewHolder.appSize.setText(getTotalSize(state.apkSize + state.dataSize));
		viewHolder.stateText.setText(getCurrentState(state.state, state.percent));

		// 101: download failed, 105: install failed
		if (101 == state.state
				|| 105 == state.state) {
			viewHolder.retryButton.setVisibility(View.VISIBLE);
			// A new listener replaces the old one on every bind, so a recycled button always acts
			// on the entry now shown in its row.
			viewHolder.retryButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// state.state is read when the button is clicked, not when the row was bound.
					// If the field has since moved to any other value, the click does nothing.
					if (state.state == 101) {
						RestoreStateManager.getInstance().reload(state.packageName);
					} else if (state.state == 105) {
						RestoreStateManager.getInstance().reinstall(state.packageName);
					}
				}
			});
		} else {
			// Hiding the button here stops a recycled row of a failed entry from keeping it
			// visible for an entry that is not failed.
			viewHolder.retryButton.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		private ImageView icon;
		private TextView appName;
		private TextView appSize;
		private TextView stateText;
		private Button retryButton;
	}

	/**
	 * For example, a size of 2097152 bytes is converted and printed as "2.0M", since float
	 * concatenation keeps the decimal part.
	 */
	public String getTotalSize(long size) {
		float totalSize = FloatDivUtil.div(size, 1024 * 1024, 2);
		return String.valueOf(totalSize) + "M";
	}

	/**
	 * Each case label is paired with the string resource named in that case. Only status 100 adds
	 * the percent, on a second line.
	 */
	public String getCurrentState(int status, float percent) {
		String stateString = "";
		switch (status) {
		case 10:
			stateString = mContext.getString(R.string.wait);
			break;
		case 100:
			stateString = mContext.getString(R.string.downloading);
			// For example, percent 42.5 gives the downloading string, a line break and then
			// "42.5%".
			stateString = stateString + "\n" + percent + "%";
			break;
		case 103:
			stateString = mContext.getString(R.string.completed);
			break;
		case 101:
			stateString = mContext.getString(R.string.download_failed);
			break;
		case 102:
			stateString = mContext.getString(R.string.installing);
			break;
		case 104:
			stateString = mContext.getString(R.string.install_completed);
			break;
		case 105:
			stateString = mContext.getString(R.string.install_failed);
			break;
		// An unlisted status leaves the text as the empty string it started with.
		default:
			break;
		}

		return stateString;
	}

	public void remove(AppRestoreState state) {
		// The entry is removed by equals() from the list passed to the constructor, which the
		// caller also holds.
		mRestoreStates.remove(state);
		notifyDataSetChanged();
	}

}
