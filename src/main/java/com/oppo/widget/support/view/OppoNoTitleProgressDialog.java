/*
 * A dialog without a title bar whose message is set from a string resource after construction.
 */
package com.oppo.widget.support.view;

import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.nearme.priravel.R;

/**
 * 没有标题栏的进度框：转圈加一行提示文字
 */
public class OppoNoTitleProgressDialog extends OppoDialog {

	public OppoNoTitleProgressDialog(Context context) {
		super(context);
		// Must precede setContentView; Android rejects feature requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progress_dialog_notitle);
	}

	public void setMessage(int resId) {
		((TextView) findViewById(R.id.notitle_dialog_message)).setText(resId);
	}
}
