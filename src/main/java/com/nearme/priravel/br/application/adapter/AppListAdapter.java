/*
 * Displays a list of apps, each row with an icon, a name and a size, plus a selection checkbox
 * when the adapter is built in choose mode. Row data comes from a list of AppItemModle items that
 * can be replaced through changeDataSet. Icons are looked up live from the PackageManager by
 * package name. When a package can no longer be found, the registered AppUninstalledListener is
 * told its package name.
 */
package com.nearme.priravel.br.application.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nearme.priravel.R;
import com.nearme.priravel.br.application.modle.AppItemModle;
import com.nearme.ocloud.util.FloatDivUtil;

import java.util.List;

public class AppListAdapter extends BaseAdapter {

	/**
	 * These mode values are passed to the constructor; in this class only APP_CHOOSE_ACTIVITY
	 * changes behaviour, by showing and binding the checkbox.
	 */
	public static final int APP_CHOOSE_ACTIVITY = 1;
	public static final int APP_BACKUP_ACTIVITY = 2;
	private Context mContext;
	private List<AppItemModle> mAppListItems;
	private PackageManager mPackageManager;
	private AppUninstalledListener mAppUninstalledListener;

	/**
	 * Fixed at construction, so every row built and every row rebound by this adapter agree on
	 * whether the checkbox exists.
	 */
	private int mWhich;

	public AppListAdapter(List<AppItemModle> appListItems, Context ctx,					
			int whichActivity) {
		mAppListItems = appListItems;
		mContext = ctx;
		mPackageManager = ctx.getPackageManager();
		mWhich = whichActivity;
	}

	@Override
	public int getCount() {
		return mAppListItems == null ? 0 : mAppListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mAppListItems == null ? null : mAppListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The null root means the returned row is not attached here; the ListView adds it to
			// its parent itself.
			view = inflater.inflate(R.layout.app_list_item, null);
			viewHolder.mIconImageView = (ImageView) view
					.findViewById(R.id.iv_app_icon);
			viewHolder.mNameTextView = (TextView) view
					.findViewById(R.id.tv_app_name);
			viewHolder.mSizeTextView = (TextView) view
					.findViewById(R.id.tv_app_size);
			// The checkbox is looked up only in choose mode, so in other modes mCheckBox stays
			// null; that is why the binding step checks mWhich again before calling setChecked.
			if (APP_CHOOSE_ACTIVITY == mWhich) {
				viewHolder.mCheckBox = (CheckBox) view
						.findViewById(R.id.cb_if_selected);
				viewHolder.mCheckBox.setVisibility(View.VISIBLE);
			}

			// The holder is kept in the tag so that a recycled row can skip the findViewById
			// lookups.
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		AppItemModle appItemModle = mAppListItems.get(position);

		try {
			// The icon is fetched from the installed package on each bind, not cached in the
			// model.
			Drawable icon = mPackageManager
					.getApplicationIcon(appItemModle.packageName);
			viewHolder.mIconImageView.setImageDrawable(icon);
		} catch (NameNotFoundException e) {
			// Clearing the image stops a recycled row from still showing the previous app's icon.
			// The listener fires on every bind of such a row, so it can receive the same package
			// name more than once.
			viewHolder.mIconImageView.setImageDrawable(null);
			if (mAppUninstalledListener != null) {
				mAppUninstalledListener.appUninstalled(appItemModle.packageName);
			}
		}
		viewHolder.mNameTextView.setText(appItemModle.name);
		viewHolder.mSizeTextView.setText(getAppSize(appItemModle.size));
		if (APP_CHOOSE_ACTIVITY == mWhich) {
			viewHolder.mCheckBox.setChecked(appItemModle.isSelected);
		}
		return view;
	}

	private static class ViewHolder {
		private ImageView mIconImageView;
		private TextView mNameTextView;
		private TextView mSizeTextView;
		private CheckBox mCheckBox;
	}

	// formats the size in bytes as megabytes
	private String getAppSize(long realSize) {
		// Float concatenation always prints a decimal part, so a quotient of 3 is rendered as
		// "3.0M".
		float totalSize = FloatDivUtil.div(realSize, 1024 * 1024, 2);
		return totalSize + "M";
	}

	/**
	 * The list reference itself is stored, not copied, and the redraw makes the ListView fetch
	 * counts and rows again.
	 */
	public void changeDataSet(List<AppItemModle> appListItems) {
		this.mAppListItems = appListItems;
		notifyDataSetChanged();
	}

	/**
	 * Callback raised from getView when a listed package is not found by the PackageManager.
	 */
	public interface AppUninstalledListener {
		public void appUninstalled(String packageName);
	}

	public void setAppUninstalledListener(AppUninstalledListener listener) {
		this.mAppUninstalledListener = listener;

	}
}
