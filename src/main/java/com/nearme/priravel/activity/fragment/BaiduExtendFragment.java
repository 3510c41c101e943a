/*
 * Shows the last saved detection score with a matching background and offers shortcut links plus
 * an activation action. Tapping the activation row opens a confirm dialog; confirming posts a
 * runnable that sends an "activating" message, calls CloudServiceFacade.expansion and turns its
 * Integer reply into a success or failure message. UCHandler turns those messages into a waiting
 * popup near the bottom, toasts and the "p_can_active_baidu" preference. The handler holds the
 * fragment only weakly, and onDestroy clears the popup, handler and views so that late messages
 * find no views.
 */
package com.nearme.priravel.activity.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nearme.cs.Callback;
import com.nearme.cs.CloudServiceFacade;
import com.nearme.priravel.R;
import com.nearme.ocloud.activity.MainActivity;
import com.nearme.ocloud.detection.DetectionProvider;
import com.nearme.ocloud.util.PrefUtil;
import com.nearme.priravel.view.WaveScoreView;
import com.oppo.widget.support.view.NearmeAlertDialog;

import java.lang.ref.WeakReference;

public class BaiduExtendFragment extends Fragment {

	/**
	 * 激活成功消息
	 */
	private static final int MESSAGE_ACTIVATION_CUCCESS = 1;
	/**
	 * 激活失败消息
	 */
	private static final int MESSAGE_ACTIVATION_FAILE = 2;
	/**
	 * 激活中消息
	 */
	private static final int MESSAGE_ACTIVATING = 3;

	/**
	 * Created in onCreateView and set to null in onDestroy; the activate runnable copies it into a
	 * local, so the reply can still be posted after that.
	 */
	private Handler mHandler;

	/**
	 * 扩容弹出框
	 */
	private PopupWindow mPopupWindow;
	/**
	 * 显示分数动效
	 */
	private WaveScoreView mWaveScoreView;
	/**
	 * Background target and popup anchor; UCHandler treats null here as the views being gone.
	 */
	private View mRootView;

	/**
	 * 点击监听
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_jump_contact:
				((MainActivity) getActivity()).jumpToSyncContact(null);
				break;
			case R.id.tv_jump_sm:
				((MainActivity) getActivity()).jumpToSyncSm(null);
				break;
			case R.id.tv_jump_findphone:
				((MainActivity) getActivity()).jumpToFindPhone(null);
				break;
			case R.id.rl_acitve:
				getActiveDialog().show();
				break;
			// fl_jump_area is registered with this listener too and arrives here, so tapping it
			// does nothing.
			default:
				break;
			}
		}
	};

	/**
	 * Posted to mHandler, so it runs on that handler's thread; the activating message is sent
	 * before the request so the waiting popup appears first.
	 */
	private Runnable activate = new Runnable() {

		@Override
		public void run() {
			Message message = new Message();
			message.what = MESSAGE_ACTIVATING;
			mHandler.sendMessage(message);
			final Handler handler = mHandler;
			CloudServiceFacade.expansion(new Callback<Integer>() {

				@Override
				protected void onSuccess(Integer response) {
					Message message = new Message();
					// A reply of 0 means success and any other value failure, e.g. 1 leads to the
					// failure toast.
					if (response == 0) {
						message.what = MESSAGE_ACTIVATION_CUCCESS;
					} else {
						message.what = MESSAGE_ACTIVATION_FAILE;
					}
					handler.sendMessage(message);
				}
			});
		}
	};

	public static BaiduExtendFragment newInstance() {
		BaiduExtendFragment fragment = new BaiduExtendFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.baidu_extends_fragment,
				container, false);
		initElements();
		initViews(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Written by DetectionFragment under the same key when a run finishes; 0 if no run has
		// finished yet.
		int score = PrefUtil.getIntData("p_last_score", 0);
		if (mWaveScoreView != null) {
			mWaveScoreView.setScore(score);
		}
		if (mRootView != null) {
			// Uses the same score-to-colour mapping as the detection screen.
			mRootView.setBackgroundColor(getResources().getColor(
					DetectionProvider.getInstance().getBgColorID(score)));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		recycle();
	}

	/**
	 * 初始化对象
	 */
	private void initElements() {
		mHandler = new UCHandler(this);
	}

	/**
	 * 初始化界面
	 */
	private void initViews(View view) {
		view.findViewById(R.id.tv_jump_contact).setOnClickListener(
				mOnClickListener);
		view.findViewById(R.id.tv_jump_sm).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.tv_jump_findphone).setOnClickListener(
				mOnClickListener);
		view.findViewById(R.id.fl_jump_area).setOnClickListener(
				mOnClickListener);
		view.findViewById(R.id.rl_acitve).setOnClickListener(mOnClickListener);

		mWaveScoreView = (WaveScoreView) view.findViewById(R.id.wsv_detect);
		mRootView = view.findViewById(R.id.root);
	}

	/**
	 * A new dialog is built on each tap; only the positive button does anything, by posting
	 * activate.
	 */
	private Dialog getActiveDialog() {
		Dialog dialog = new NearmeAlertDialog.Builder(getActivity())
				.setTitle(R.string.activation_message_header)
				.setMessage(R.string.activation_dialog_message)
				.setPositiveButton(R.string.button_activation,
						new NearmeAlertDialog.OnClickListener() {

							@Override
							public void onClick(int which) {
								mHandler.post(activate);
							}
						})
				.setNegativeButton(R.string.button_activation_cancel,
						new NearmeAlertDialog.OnClickListener() {

							@Override
							public void onClick(int which) {
							}
						}).create();
		return dialog;
	}

	/**
	 * 首次调用时创建激活等待提示框，之后若提示框正在显示则关闭它
	 */
	private void checkPopUpWindow() {
		// If a result message arrives before any popup exists, this call only creates it and
		// nothing is shown or dismissed.
		if (mPopupWindow == null) {
			View customView = LayoutInflater.from(getActivity()).inflate(
					R.layout.layout_popupwindow, null);
			TextView popupWindowTxt = (TextView) customView
					.findViewById(R.id.popup_window);
			popupWindowTxt.setText(R.string.activation_waiting);
			mPopupWindow = new PopupWindow(customView,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		} else if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * Called from onDestroy; clearing mRootView makes UCHandler take its early-return path for
	 * replies that arrive later.
	 */
	private void recycle() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		mPopupWindow = null;
		mHandler = null;
		mRootView = null;
		if (mWaveScoreView != null) {
			mWaveScoreView.recycle();
			mWaveScoreView = null;
		}
	}

	private static class UCHandler extends Handler {

		private WeakReference<BaiduExtendFragment> mWeakReference;

		public UCHandler(BaiduExtendFragment fragment) {
			mWeakReference = new WeakReference<BaiduExtendFragment>(fragment);
		}

		public void handleMessage(Message msg) {
			BaiduExtendFragment fragment = mWeakReference.get();
			// Without a live fragment no UI is touched, but a success still clears
			// "p_can_active_baidu" so the stored state follows the server reply.
			if (fragment == null || fragment.getActivity() == null
					|| fragment.mRootView == null) {
				if (msg.what == MESSAGE_ACTIVATION_CUCCESS) {
					PrefUtil.setBooleanData("p_can_active_baidu", false);
				}
				return;
			}
			switch (msg.what) {
			case MESSAGE_ACTIVATION_CUCCESS:
				PrefUtil.setBooleanData("p_can_active_baidu", false);
				fragment.checkPopUpWindow();
				Toast.makeText(fragment.getActivity(),
						R.string.activation_success, Toast.LENGTH_SHORT).show();
				break;

			case MESSAGE_ACTIVATION_FAILE:
				fragment.checkPopUpWindow();
				Toast.makeText(fragment.getActivity(), R.string.activation_failed,
						Toast.LENGTH_SHORT).show();
				break;

			case MESSAGE_ACTIVATING:
				fragment.checkPopUpWindow();
				// Shown at the bottom of the window that holds mRootView, 80 pixels up.
				fragment.mPopupWindow.showAtLocation(fragment.mRootView, Gravity.BOTTOM, 0, 80);
				break;

			default:
				break;
			}
		}
	}

}
