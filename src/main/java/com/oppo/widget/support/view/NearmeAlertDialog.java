package com.oppo.widget.support.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nearme.priravel.R;

public class NearmeAlertDialog extends Dialog {

	public static final int BUTTON_POSITIVE = 1;
	public static final int BUTTON_MIDDLE = 2;
	public static final int BUTTON_NEGATIVE = 3;

	private String mTitle;
	private String mMessage;

	private String mPositiveButtonTitle;
	private OnClickListener mPositiveButtonListener;
	private String mMiddleButtonTitle;
	private OnClickListener mMiddleButtonListener;
	private String mNegativeButtonTitle;
	private OnClickListener mNegativeButtonListener;

	private View mContectView;
	private View mCustomView;

	private TextView mTitleTextView;
	private TextView mMessageTextView;
	private ViewGroup mMessageContainer;

	private Button mPositiveButton;
	private Button mMiddleButton;
	private Button mNegativeButton;

	private boolean mCancelable;
	private OnCancelListener mOnCancelListener;

	private boolean mIsAutoDismiss;
	NearmeAlertDialog(Context context, String title, String message,
			String positiveButtonTitle,
			OnClickListener positiveButtonListener, String middleButtonTitle,
			OnClickListener middleButtonListener, String negativeButtonTitle,
			OnClickListener negativeButtonListener, View contentView,
			View customView, boolean cancelable,
			OnCancelListener onCancelListener, boolean isAutoDismiss) {
		super(context, R.style.NearmeAlertDailogStyle);
		mTitle = title;
		mMessage = message;
		mPositiveButtonTitle = positiveButtonTitle;
		mPositiveButtonListener = positiveButtonListener;
		mMiddleButtonTitle = middleButtonTitle;
		mMiddleButtonListener = middleButtonListener;
		mNegativeButtonTitle = negativeButtonTitle;
		mNegativeButtonListener = negativeButtonListener;

		mContectView = contentView;
		mCustomView = customView;

		mCancelable = cancelable;
		mOnCancelListener = onCancelListener;

		mIsAutoDismiss = isAutoDismiss;

		create(context);
	}

	private void create(Context context) {
		View mDialogView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.nearme_alertdialog_layout, null);

		setContentView(mDialogView);

		mTitleTextView = (TextView) mDialogView
				.findViewById(R.id.nal_alertTitle);
		if (mTitle != null) {
			mTitleTextView.setVisibility(View.VISIBLE);
			mTitleTextView.setText(mTitle);
		}

		mMessageTextView = (TextView) mDialogView.findViewById(R.id.nal_message);
		mMessageContainer = (ViewGroup) mDialogView
				.findViewById(R.id.nal_scrollView);
		if (mMessage != null) {
			mMessageContainer.setVisibility(View.VISIBLE);
			mMessageTextView.setText(mMessage);
		}

		if (mPositiveButtonTitle != null) {
			mPositiveButton = (Button) mDialogView.findViewById(R.id.nal_button1);
			mPositiveButton.setText(mPositiveButtonTitle);
			mPositiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPositiveButtonListener != null) {
						mPositiveButtonListener.onClick(BUTTON_POSITIVE);
					}
					if (mIsAutoDismiss) {
						dismiss();
					}
				}
			});
			mPositiveButton.setVisibility(View.VISIBLE);
		}

		if (mMiddleButtonTitle != null) {
			mMiddleButton = (Button) mDialogView.findViewById(R.id.nal_button3);
			mMiddleButton.setText(mMiddleButtonTitle);
			mMiddleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mMiddleButtonListener != null) {
						mMiddleButtonListener.onClick(BUTTON_MIDDLE);
					}
					if (mIsAutoDismiss) {
						dismiss();
					}
				}
			});
			mMiddleButton.setVisibility(View.VISIBLE);
		}

		if (mNegativeButtonTitle != null) {
			mNegativeButton = (Button) mDialogView.findViewById(R.id.nal_button2);
			mNegativeButton.setText(mNegativeButtonTitle);
			mNegativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mNegativeButtonListener != null) {
						mNegativeButtonListener.onClick(BUTTON_NEGATIVE);
					}
					if (mIsAutoDismiss) {
						dismiss();
					}
				}
			});
			mNegativeButton.setVisibility(View.VISIBLE);
		}

		if (mContectView != null) {
			((ViewGroup) mDialogView.findViewById(R.id.nal_customPanel))
					.addView(mContectView);
		}

		if (mCustomView != null) {
			((ViewGroup) mDialogView.findViewById(R.id.nal_topPanel))
					.addView(mCustomView);
		}

		if ((mPositiveButtonTitle == null) && (mNegativeButtonTitle == null)
				&& (mMiddleButtonTitle == null)) {
			View customPanelView = findViewById(R.id.nal_buttonPanel);
			customPanelView.setVisibility(View.GONE);
		}

		if (mOnCancelListener != null)
			setOnCancelListener(mOnCancelListener);

		setCancelable(mCancelable);
	}

	public void setTitle(String mTitle) {
		mTitleTextView.setVisibility(View.VISIBLE);
		mTitleTextView.setText(mTitle);
	}

	@Override
	public void setTitle(int titleId) {
		String title = getContext().getResources().getString(titleId);
		setTitle(title);
	}

	public void setMessage(String mMessage) {
		mMessageContainer.setVisibility(View.VISIBLE);
		mMessageTextView.setText(mMessage);
	}

	/**
	 * Gets one of the buttons used in this dialog
	 * 
	 * @param whichButton
	 * 
	 * @return The button for the given id.
	 */
	public Button getButton(int whichButton) {
		Button rstView = null;
		switch (whichButton) {
		case BUTTON_POSITIVE:
			rstView = mPositiveButton;
			break;
		case BUTTON_MIDDLE:
			rstView = mMiddleButton;
			break;
		case BUTTON_NEGATIVE:
			rstView = mNegativeButton;
			break;
		default:
			throw new IllegalArgumentException("which is a wrong num");
		}
		return rstView;
	}

	/**
	 * Interface used to allow the creator of a dialog to run some code when an
	 * item on the dialog is clicked..
	 */
	public static abstract interface OnClickListener {
		/**
		 * This method will be invoked when a button in the dialog is clicked.
		 * 
		 * @param whichButton
		 *            The button that was clicked (e.g.
		 *            {@link BUTTON_POSITIVE}).
		 */
		public abstract void onClick(int whichButton);
	}

	public static class Builder {
		private boolean cancelable = true;
		private String title;
		private String message;
		private Context mContext;
		private String positiveButtonTitle;
		private String middleButtonTitle;
		private String negativeButtonTitle;
		private OnClickListener positiveButtonListener;
		private OnClickListener middleButtonListener;
		private OnClickListener negativeButtonListener;
		private OnCancelListener cancelListener;
		private View view;
		private View customView;
		private boolean isAutoDismiss = true;

		public Builder(Context ctx) {
			mContext = ctx;
		}

		public Builder setTitle(int titleId) {
			title = mContext.getString(titleId);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(int messageId) {
			message = mContext.getString(messageId);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int textId,
				NearmeAlertDialog.OnClickListener listener) {
			positiveButtonTitle = mContext.getString(textId);

			positiveButtonListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text,
				NearmeAlertDialog.OnClickListener listener) {
			positiveButtonTitle = text;

			positiveButtonListener = listener;
			return this;
		}

		public Builder setMiddleButton(int textId,
				NearmeAlertDialog.OnClickListener listener) {
			middleButtonTitle = mContext.getString(textId);

			middleButtonListener = listener;
			return this;

		}

		public Builder setMiddleButton(String text,
				NearmeAlertDialog.OnClickListener listener) {
			middleButtonTitle = text;

			middleButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId,
				NearmeAlertDialog.OnClickListener listener) {
			negativeButtonTitle = mContext.getString(textId);

			negativeButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text,
				NearmeAlertDialog.OnClickListener listener) {
			negativeButtonTitle = text;

			negativeButtonListener = listener;
			return this;
		}

		public Builder setView(int layoutResId) {
			view = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(layoutResId, null);
			return this;
		}

		public Builder setView(View view) {
			this.view = view;
			return this;
		}

		public Builder setCustomTitle(View customTitleView) {
			customView = customTitleView;
			return this;

		}

		public Builder setCustomTitle(int customViewResId) {
			customView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(customViewResId, null);
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setOnCancelListener(OnCancelListener onCancelListener) {
			this.cancelListener = onCancelListener;
			return this;
		}

		public Builder setIsAutoDismiss(boolean isauto) {
			this.isAutoDismiss = isauto;
			return this;
		}

		public NearmeAlertDialog create() {
			NearmeAlertDialog alert = new NearmeAlertDialog(mContext, title,
					message, positiveButtonTitle, positiveButtonListener,
					middleButtonTitle, middleButtonListener, negativeButtonTitle,
					negativeButtonListener, view, customView, cancelable,
					cancelListener, isAutoDismiss);
			return alert;
		}

	}
	
}
