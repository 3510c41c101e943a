/*
 * Runs the detections supplied by DetectionProvider one at a time, showing each item's status in a
 * list and a running score that starts at 100. Item 0 starts in onActivityCreated; each
 * detectionEnd callback adjusts the score, refreshes the wave view and background on the UI thread
 * and starts the next item after 300 ms. After the last item the score is saved under
 * "p_last_score", the listener is told, and a result screen opens unless the score is exactly 100.
 * The cancel button, list cover and back key lead to a confirm dialog, a logout broadcast cancels
 * at once, and the callbacks and the delayed start all check mCanceled before acting.
 */
package com.nearme.priravel.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nearme.priravel.R;
import com.nearme.ocloud.activity.BaseFragmentActivity;
import com.nearme.ocloud.activity.DetectionCompleteActivity;
import com.nearme.ocloud.activity.MainActivity;
import com.nearme.ocloud.detection.BaseDetection;
import com.nearme.ocloud.detection.DetectionProvider;
import com.nearme.priravel.detection.denum.DetectionResult;
import com.nearme.ocloud.util.PrefUtil;
import com.nearme.priravel.view.WaveScoreView;
import com.oppo.widget.support.view.NearmeAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Detections start and the logout receiver and back listener are registered in onActivityCreated;
 * onDestroy cancels the running item, removes both and releases resources.
 */
public class DetectionFragment extends Fragment {

    /**
     * 检测列表
     */
    private ListView mListView;

    /**
     * 检测列表适配器
     */
    private DetectionAdapter mDetectionAdapter;

    /**
     * 检测项
     */
    private List<BaseDetection> mDetections;

    /**
     * 当前检测项
     */
    private int mCurrentPosition;

    /**
     * 检测动效展示
     */
    private WaveScoreView mWaveScoreView;

    /**
     * 背景
     */
    private View mBgView;

    /**
     * 检测分数
     */
    private int mDetectionScore;

    /**
     * 取消提示对话框
     */
    private NearmeAlertDialog mCancelDialog;

    /**
     * 检测事件监听
     */
    private DetectionListener mDetectionListener;

    /**
     * 用户点击了取消操作
     */
    private boolean mCanceled;

    /**
     * 提示文字，开始检测时隐藏
     */
    private View mHintView;

    public static DetectionFragment newInstance() {
        DetectionFragment fragment = new DetectionFragment();
        return fragment;
    }

    /**
     * 列表遮罩，取消检测后显示
     */
    private View mCoverView;

    /**
     * Activity返回键监听
     */
    private BaseFragmentActivity.OnBackListener mOnBackListener = new BaseFragmentActivity.OnBackListener() {
        @Override
        public void back() {
            // The back key only opens the confirmation; cancelling happens when the user confirms.
            showCalcelDialog();
        }
    };

    /**
     * 点击监听
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    showCalcelDialog();
                    break;

                // The list cover is registered with this listener, so clicks on it arrive here and
                // do nothing.
                default:
                    break;
            }
        }
    };

    /**
     * 检测进度监听
     */
    private BaseDetection.DetectionProgressListener mDetectionProgressListener = new BaseDetection.DetectionProgressListener() {

        @Override
        public void detectionEnd(final BaseDetection detection) {
            // Callbacks that arrive after cancelling or while the activity is finishing are
            // dropped, so the score stays as it was and no further item starts.
            if ((!mCanceled) && (getActivity() != null) && (!getActivity().isFinishing())) {
                if (detection.getDetectionResult() == DetectionResult.CLOSE_OR_HAS_CHANGE) {
                    // 如果需要提示用户，则添加到检测结果列表中
                    DetectionProvider.getInstance().addDetectionResult(detection);
                }
                // Items with any other result only change the score.
                if (detection.getDetectionResult() == DetectionResult.FAILED) {
                    // 失败项
                    DetectionProvider.getInstance().addFailedDetections(detection);
                }

                // 修改分数和显示的信息
                mDetectionScore = mDetectionScore + detection.getFinalScore()
                        - detection.getInitialScore();
                // The score was changed just above by final minus initial score: from 100, an item
                // with initial 10 and final 0 leaves 90, and an unchanged item leaves it as it
                // was.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // recycle in onDestroy sets mWaveScoreView to null, so a run queued before
                        // that stops here.
                        if ((mWaveScoreView == null) || (mBgView == null)) {
                            return;
                        }

                        mWaveScoreView.setScore(mDetectionScore);
                        int bgColor = DetectionProvider.getInstance()
                                .getBgColorID(mDetectionScore);
                        mBgView.setBackgroundColor(getResources().getColor(bgColor));
                        // mCurrentPosition was set by detectionBegin from the item's own index, so
                        // the list scrolls to the item after the one that just ended.
                        final int newPosition = mCurrentPosition + 1;
                        // Skipped once mCanceled is set, which onDestroy does before recycle
                        // clears the adapter.
                        notifyDataSetChanged(newPosition);
                        if (mDetections == null) {
                            return;
                        }
                        // With five items, the end of index 3 gives 4 < 5 and item 4 starts 300 ms
                        // later; the end of index 4 gives 5 and finishes the run.
                        if (newPosition < mDetections.size()) {
                            // 还有未检测的项，延迟后开始下一项
                            new Handler()
                                    .postDelayed(
                                            new Runnable() {

                                                @Override
                                                public void run() {
                                                    // Checked again after the delay because cancelling
                                                    // or onDestroy may happen within the 300 ms;
                                                    // mCanceled is tested first, so mDetections is not
                                                    // read after recycle has set it to null.
                                                    if ((!mCanceled)
                                                            && (newPosition < mDetections.size())) {
                                                        mDetections.get(newPosition)
                                                                .startDetection();
                                                    }
                                                }
                                            },
                                            300L);
                        } else {
                            // 检测结束
                            if ((mCancelDialog != null) && (mCancelDialog.isShowing())) {
                                // Once every item is done, there is nothing left to confirm
                                // cancelling.
                                mCancelDialog.dismiss();
                            }

                            // Saved even when the score is 100; BaiduExtendFragment reads this key
                            // in onResume.
                            PrefUtil.setIntData("p_last_score", mDetectionScore);
                            if (mDetectionListener != null) {
                                mDetectionListener.detectionEnd(mDetectionScore);
                            }
                            dectionEnd();
                        }
                    }
                });
            }
        }

        @Override
        public void detectionBegin(final BaseDetection detection) {
            if ((!mCanceled) && (getActivity() != null) && (!getActivity().isFinishing())) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Tracking the running item lets cancel and onDestroy cancel the right
                        // one.
                        mCurrentPosition = detection.getIndex();
                        notifyDataSetChanged(mCurrentPosition);
                    }
                });
            }
        }
    };

	/**
	 * 退出登录时取消检测
	 */
	private BroadcastReceiver mLogoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Logout cancels without showing the confirm dialog.
			cancel();
		}
	};

    /**
     * 用来构建成view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detection_frgment, container, false);
        initElements();
        initViews(view);
        return view;
    }

    /**
     * fragment与Activity建立联系时开始检测
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list must be filled before the adapter is set, because getCount reads mDetections.
        initDections();
        mDetectionAdapter = new DetectionAdapter();
        mListView.setAdapter(mDetectionAdapter);
        mHintView.setVisibility(View.INVISIBLE);
        ((MainActivity)getActivity()).addBackListener(mOnBackListener);
        if (mDetectionListener != null) {
            mDetectionListener.detectionStart();
        }
        // 开始分数和背景动画
        mWaveScoreView.setScore(mDetectionScore);
        mWaveScoreView.startAnimation();

        // 开始第一项的检测
		mDetections.get(0).startDetection();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.oppo.usercenter.intent.logout");
		getActivity().registerReceiver(mLogoutReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ((mCancelDialog != null) && (mCancelDialog.isShowing())) {
            mCancelDialog.dismiss();
        }
        if ((mDetections != null) && (mCurrentPosition < mDetections.size())) {
            // The running item is cancelled and mCanceled set before recycle, so callbacks still
            // pending see the flag before the list and views are cleared.
            mDetections.get(mCurrentPosition).cancel();
        }
        mCanceled = true;
        ((MainActivity)getActivity()).removeBackListener(mOnBackListener);
		recycle();
		getActivity().unregisterReceiver(mLogoutReceiver);
    }

    /**
     * 设置检测接口监听器
     */
    public void setDetectionListener(DetectionListener listener) {
        // Must be set before onActivityCreated to receive detectionStart.
        mDetectionListener = listener;
    }

    /**
     * 初始化对象
     */
    private void initElements() {

    }

    /**
     * 初始化界面
     */
    private void initViews(View view) {
        mListView = (ListView)view.findViewById(R.id.lv_detection);
        mHintView = view.findViewById(R.id.tv_click_fangdiu);
        view.findViewById(R.id.btn_cancel).setOnClickListener(mOnClickListener);
        mWaveScoreView = (WaveScoreView)view.findViewById(R.id.wsv_detection);
        mBgView = view.findViewById(R.id.rl_main);
        mCoverView = view.findViewById(R.id.lv_cover);
        mCoverView.setOnClickListener(mOnClickListener);
    }

    /**
     * 显示取消检测提示对话框
     */
    private void showCalcelDialog() {
        // Built once and reused; cancel is called only when the user confirms.
        if (mCancelDialog == null) {
            mCancelDialog = new NearmeAlertDialog.Builder(getActivity())
                    .setTitle(R.string.warm_prompt)
                    .setMessage(R.string.sure_to_calce)
                    .setPositiveButton(R.string.ok, new NearmeAlertDialog.OnClickListener() {

                        @Override
                        public void onClick(int which) {
                            cancel();
                        }
                    })
                    .setNegativeButton(R.string.cancle, new NearmeAlertDialog.OnClickListener() {

                        @Override
                        public void onClick(int which) {
                        }
                    }).create();
            // A tap outside cannot close the dialog, so the user has to choose a button.
            mCancelDialog.setCanceledOnTouchOutside(false);
        }

        // Both the back key and the button can get here, so this keeps the dialog from being shown
        // twice.
        if (!mCancelDialog.isShowing()) {
            mCancelDialog.show();
        }
    }

    /**
     * 初始化检测项
     */
    private void initDections() {
        // The score starts at 100 and changes only by each item's final minus initial score.
        mDetectionScore = 100;
        // A new list is filled from the provider, so the clear in recycle empties only this list.
        mDetections = new ArrayList<BaseDetection>();
        mDetections.addAll(DetectionProvider.getInstance().getDetections(getActivity()));
        for (BaseDetection detection: mDetections) {
            // Every item reports to the same listener, and the fragment does the sequencing.
            detection.setDetectionProgressListener(mDetectionProgressListener);
        }
    }

    /**
     * 界面刷新
     *
     * @param position 如果不为-1，则滑动到该位置
     */
    private void notifyDataSetChanged(int position) {
        if (!mCanceled) {
            mDetectionAdapter.notifyDataSetChanged();
            // -1 refreshes the rows without scrolling.
            if (position != -1) {
                mListView.smoothScrollToPosition(position);
            }
        }
    }

    /**
     * 取消检测
     */
    private void cancel() {
        // The bound check keeps a position past the list end from being used.
        if ((mDetections != null) && (mCurrentPosition < mDetections.size())) {
            mDetections.get(mCurrentPosition).cancel();
        }
        mCanceled = true;
        if (mDetectionListener != null) {
            mDetectionListener.detectionCanceled();
        }
        // A null adapter means the list was never set up or has been released, so no view is
        // touched; the adapter is refreshed directly because notifyDataSetChanged would skip it
        // now that mCanceled is set.
        if (mDetectionAdapter != null) {
            mCoverView.setVisibility(View.VISIBLE);
            DetectionProvider.getInstance().recycle();
            mDetectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 回收资源
     */
    private void recycle() {
        // Runs after mCanceled is set, so callbacks that arrive later do not touch these fields.
        mListView = null;
        mDetectionAdapter = null;
        mDetectionListener = null;
        if (mWaveScoreView != null) {
            mWaveScoreView.recycle();
            mWaveScoreView = null;
        }

        if (mDetections != null) {
            mDetections.clear();
            mDetections = null;
        }
    }

    /**
     * 检测结束
     */
    private void dectionEnd() {
        if ((mCancelDialog != null) && (mCancelDialog.isShowing())) {
            mCancelDialog.dismiss();
        }
        // 当分数等于100时则不跳转
        if (100 != mDetectionScore) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), DetectionCompleteActivity.class);
            intent.putExtra("detection_score", mDetectionScore);
            // A cancel that happens during the run still skips the result screen.
            if (!mCanceled) {
                // 若果没取消，进入结果页面
                startActivity(intent);
            }
        }
    }

    /**
     * 检测适配器
     */
    private class DetectionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Null after recycle, so the list shows no rows.
            if (mDetections == null) {
                return 0;
            } else {
                return mDetections.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return mDetections.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are reused: a new row is inflated once and its child views are cached in a
            // ViewHolder tag.
            if (convertView == null) {
                convertView = ((LayoutInflater)getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.detection_adapter, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.mIcon = (ImageView)convertView.findViewById(R.id.iv_icon);
                viewHolder.mDescription = (TextView)convertView.findViewById(R.id.tv_des);
                viewHolder.mState = (ImageView)convertView.findViewById(R.id.iv_state);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            // Positions past the current list size leave the row unchanged.
            if (position < getCount()) {
                BaseDetection detection = mDetections.get(position);
                // An icon id of 0 falls back to the default network-disk icon.
                if (detection.getIconId() != 0) {
                    viewHolder.mIcon.setBackgroundResource(detection.getIconId());
                } else {
                    viewHolder.mIcon.setBackgroundResource(R.drawable.icon_network_disk);
                }


                // Any other status leaves the state drawable from the reused row in place.
                switch (detection.getDetectionStatus()) {
                    case WAITING:
                        viewHolder.mState.setBackgroundResource(R.drawable.detection_waiting);
                        break;

                    case RUNNING:
                        viewHolder.mState.setBackgroundResource(R.drawable.detection_running);
                        break;

                    case END:
                        viewHolder.mState.setBackgroundResource(R.drawable.detection_end);
                        break;

                    default:
                        break;
                }
                viewHolder.mDescription.setText(detection.getDescription());
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView mIcon;
            private TextView mDescription;
            private ImageView mState;
        }
    }

    /**
     * 检测接口监听器
     */
    public interface DetectionListener {

        /**
         * 检测开始
         */
        public void detectionStart();

        /**
         * 检测结束
         */
        public void detectionEnd(int score);

        /**
         * 取消检测
         */
        public void detectionCanceled();
    }
}
