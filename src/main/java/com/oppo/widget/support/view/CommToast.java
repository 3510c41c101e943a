package com.oppo.widget.support.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nearme.priravel.R;

/**
 * [Description] Shows a short toast with a custom layout
 * [How to use] <pre> // Construct a Toast with a context
 *					CommToast  toast = new CommToast (myActivity);
 *					// show some text
 *					toast.showMessage(string);
 *					// show some text from string resource
 *					toast.showMessage(R.string.info);
 * </pre>
 */
public class CommToast {
	private Context mContext;
	private TextView mTextView;
	private Toast mToast;

	public CommToast(Context context) {
		mContext = context;
	}

	public void showMessage(String msg) {
		if (mToast == null) {
			mToast = new Toast(mContext);
			View view = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.toast_layout,
							null);

			mTextView = (TextView) view
					.findViewById(R.id.tv_msg_toast);
			mToast.setView(view);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mTextView.setText(msg);
		mToast.show();
	}

	public void showMessage(int id) {
		if (mToast == null) {
			mToast = new Toast(mContext);
			View view = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.toast_layout,
							null);

			mTextView = (TextView) view
					.findViewById(R.id.tv_msg_toast);
			mToast.setView(view);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mTextView.setText(id);
		mToast.show();
	}

	public void cancel() {
		if (mToast != null) {
			mToast.cancel();
		}
	}
}
