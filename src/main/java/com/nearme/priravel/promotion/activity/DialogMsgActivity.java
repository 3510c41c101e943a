/*
 * Shows a message dialog built from a DialogMsgModle passed in the launching intent, and closes
 * the activity once the dialog is dismissed. The optional extra button opens PromotionActivity
 * with the model's action, but only when that action is an http or https URL. For any other
 * action, the tap just closes the dialog.
 */
package com.nearme.priravel.promotion.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nearme.priravel.R;
import com.nearme.ocloud.activity.BaseActivity;
import com.nearme.priravel.promotion.modle.DialogMsgModle;

public class DialogMsgActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DialogMsgModle modle = (DialogMsgModle) getIntent().getSerializableExtra("extras_dialog_msg_modle");
		Dialog dialog = createDialog(modle);
		dialog.show();
	}
	
	private Dialog createDialog(final DialogMsgModle modle) {
		LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = factory.inflate(R.layout.dialog_msg_cotent, null);
		TextView tvMsg = (TextView) view.findViewById(R.id.tv_msg);
		tvMsg.setText(modle.getMsgContent());
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(modle.getDialogTitle()).setView(view);

		if(modle.isHasExtraButton()){
			builder.setPositiveButton(modle.getButtonName(),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String action = modle.getButtonAction();
							if(action != null &&
									(action.startsWith("http://") || action.startsWith("https://"))){
								Intent jumpIntent = new Intent(DialogMsgActivity.this, PromotionActivity.class);
								jumpIntent.putExtra("extras_promotion_url", modle.getButtonAction());
								startActivity(jumpIntent);
							}
						}
					});
		}
		// The cancel button has an empty handler; its only effect is the dismissal that
		// AlertDialog performs after any button click.
		builder.setNegativeButton(R.string.cancle,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) { }
				});
		Dialog dialog = builder.create();
		// Every way out of the dialog ends in dismissal, whether a button or back, so this
		// listener always finishes the activity. PromotionActivity, when chosen, is started before
		// that.
		dialog.setOnDismissListener(mOnDismissListener);
		return dialog;
	}
	
	private DialogInterface.OnDismissListener mOnDismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			finish();
		}
	};
}
