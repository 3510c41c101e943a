/*
 * Runs a list of detection items one after another as modify operations, showing each item's
 * progress in a list and a running score in a wave view, then switching to a result panel once the
 * last one completes. newInstace copies the list and builds one status model per item. onResume
 * starts item 0, and each completion callback adds its score, marks the item, advances
 * mCurrentPosition and starts the next, so the items run strictly in sequence around that shared
 * index. The cancel button, back arrow and back key either close a finished run or ask for
 * confirmation before cancelling the running item. A logout broadcast cancels at once and closes
 * the activity.
 */
package com.nearme.priravel.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nearme.priravel.R;
import com.nearme.ocloud.activity.BaseFragmentActivity;
import com.nearme.ocloud.activity.DetectionCompleteActivity;
import com.nearme.ocloud.br.application.AppBackupActivity;
import com.nearme.ocloud.br.common.manager.SystemPropertiesManager;
import com.nearme.ocloud.detection.BaseDetection;
import com.nearme.ocloud.detection.DetectionProvider;
import com.nearme.ocloud.detection.app.AppDetection;
import com.nearme.priravel.detection.denum.DetectionType;
import com.nearme.priravel.detection.listener.ModifyCancelListener;
import com.nearme.priravel.detection.listener.ModifyProceedingListener;
import com.nearme.priravel.detection.listener.OneKeyOperationListener;
import com.nearme.priravel.detection.photo.PhotoDetection;
import com.nearme.ocloud.util.PrefUtil;
import com.nearme.priravel.view.WaveScoreView;
import com.oppo.widget.support.view.NearmeAlertDialog;
import com.oppo.widget.support.view.OppoNoTitleProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class ModifyFragment extends Fragment {
    /**
     * Row states shown by ModifyStatusAdapter. A row moves WAIT to RUNNING on modifyStart, then to
     * COMPLETED on modifyCompleted.
     */
    public static final int STATE_WAIT = 0x00;
    public static final int STATE_RUNNING = 0x01;
    public static final int STATE_COMPLETED = 0x02;

    private WaveScoreView mWaveScoreView;
    private LinearLayout mContainer;
    private ListView mListView;
    private Button mCancelButton;
    /**
     * Index of the item currently being modified, shared by every callback. It equals the list
     * size once all items have completed.
     */
    private int mCurrentPosition;
    /**
     * Starts at the intent's "detection_score" (-1 when absent) and grows by each item's addScore.
     */
    private int mScore;
    private ModifyStatusAdapter mModifyStatusAdapter;
    /**
     * Once true, progress callbacks are ignored and the back key no longer opens the dialog.
     */
    private boolean mCanceled;
    /**
     * Makes onResume start the sequence only once, even if the fragment is resumed again later.
     */
    private boolean mStart;
    private OppoNoTitleProgressDialog mProgressDialog;
    private NearmeAlertDialog mCancelDialog;
    private List<BaseDetection> mModifyDetections;
    private List<ModifyStatusModle> mModifyStatus;
    /**
     * Registered with the host so the back key behaves like the cancel button, unless cancelling
     * has already begun.
     */
    private BaseFragmentActivity.OnBackListener mOnBackListener = new BaseFragmentActivity.OnBackListener() {

        @Override
        public void back() {
            if (!mCanceled) {
                finish();
            }
        }
    };
    /**
     * The cancel button and the back arrow both go through finish(), which closes directly after
     * completion and otherwise asks for confirmation.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                case R.id.iv_back_arrow:
                    finish();
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * On logout it cancels without asking. The current item is cancelled with a null listener, so
     * no progress dialog appears, and the activity closes immediately.
     */
    private BroadcastReceiver mLogoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mCanceled = true;
            // After the last item completes, mCurrentPosition equals the size, so there is nothing
            // left to cancel.
            if (mCurrentPosition < mModifyDetections.size()) {
                OneKeyOperationListener oneKeyOperateListener = (OneKeyOperationListener) mModifyDetections.get(mCurrentPosition);
                oneKeyOperateListener.cancel(null);
            }
            getActivity().finish();
        }
    };

    private View mBgView;
    /**
     * Set only after the last item completes. It lets finish() close without the dialog.
     */
    private boolean mFinished;
    /**
     * Each item's modify() gets this same listener, so its callbacks always refer to the item at
     * mCurrentPosition.
     */
    private ModifyProceedingListener mModifyProceedingListener = new ModifyProceedingListener() {

        @Override
        public void modifyStart() {
            if (!mCanceled) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The percent text becomes visible from the first start and begins at "0".
                        mModifyStatus.get(mCurrentPosition).state = STATE_RUNNING;
                        mModifyStatus.get(mCurrentPosition).isPercentVisiable = true;
                        mModifyStatus.get(mCurrentPosition).percent = "0";
                        mModifyStatusAdapter.notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public void modifyCompleted(final int addScore) {
            if (!mCanceled) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread because the user may confirm cancel
                        // between the post and the run.
                        if (mCanceled) {
                            return;
                        }
                        // Example: with mScore 60 and addScore 15 the wave shows 75, and the top
                        // area takes the color DetectionProvider maps to 75.
                        mScore += addScore;
                        mWaveScoreView.setScore(mScore);
                        mBgView.setBackgroundColor(getResources().getColor(DetectionProvider.getInstance().getBgColorID(mScore)));
                        mModifyStatus.get(mCurrentPosition).state = STATE_COMPLETED;
                        mModifyStatus.get(mCurrentPosition).percent = "100";
                        mModifyStatusAdapter.notifyDataSetChanged();
                        // Advancing here and starting the next item from inside this callback
                        // chains the sequence. With 3 items, the third completion moves the index
                        // to 3, which fails the size check and falls into the finishing branch.
                        mCurrentPosition++;
                        if (mCurrentPosition < mModifyDetections.size()) {
                            BaseDetection baseDetection = mModifyDetections.get(mCurrentPosition);
                            mListView.smoothScrollToPosition(mCurrentPosition);
                            OneKeyOperationListener oneKeyOperateListener = (OneKeyOperationListener) baseDetection;
                            oneKeyOperateListener.modify(mModifyProceedingListener);
                        } else {
                            // Nothing is left to cancel, so an open confirmation dialog is closed.
                            if (mCancelDialog != null && mCancelDialog.isShowing()) {
                                mCancelDialog.dismiss();
                            }
                            // Saves the final score under "p_last_score", the key
                            // JumpFragment.onResume reads.
                            PrefUtil.setIntData("p_last_score", mScore);
                            // Hides the progress list and reveals the results panel built in
                            // loadNoCanResult.
                            mListView.setVisibility(View.GONE);
                            mContainer.setVisibility(View.VISIBLE);
                            mCancelButton.setText(R.string.completed);
                            mFinished = true;
                        }
                    }
                });
            }
        }

        @Override
        public void modifyPercent(final String percent) {
            if (!mCanceled) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The percent is stored as given. The adapter appends "%" when it draws
                        // the row.
                        mModifyStatus.get(mCurrentPosition).percent = percent;
                        mModifyStatusAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    };
    /**
     * Passed to the running item when the user confirms cancel. It shows a blocking progress
     * dialog until the item reports that cancelling is done, then closes the activity.
     */
    private ModifyCancelListener mCanlcelListener = new ModifyCancelListener() {

        @Override
        public void cancelStart() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog is created once and made non-cancelable so the user cannot
                    // dismiss it while the cancel is in progress.
                    if (mProgressDialog == null) {
                        mProgressDialog = new OppoNoTitleProgressDialog(getActivity());
                        mProgressDialog.setMessage(R.string.cancelling);
                        mProgressDialog.setCancelable(false);
                    }
                    mProgressDialog.show();
                }
            });
        }

        @Override
        public void cancelCompleted() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    getActivity().finish();
                }
            });
        }
    };

    /**
     * The caller's list must be non-null, and every element must implement
     * OneKeyOperationListener, because they are cast before use. The elements are copied into a
     * new list. The data is not kept in the arguments Bundle, so a fragment recreated by the
     * system has no items and onResume closes the activity.
     */
    public static ModifyFragment newInstace(List<BaseDetection> oneKeyOperators) {
        ModifyFragment modifyStatusFragment = new ModifyFragment();
        modifyStatusFragment.initElements(oneKeyOperators);
        return modifyStatusFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is used when the launching intent carries no score.
        mScore = getActivity().getIntent().getIntExtra("detection_score", -1);
        // Paired with SystemPropertiesManager.setDisabled() in recycle(), which onDestroy calls.
        SystemPropertiesManager.setEnabled();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.modify_fragment, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((DetectionCompleteActivity) getActivity()).addBackListener(mOnBackListener);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.oppo.usercenter.intent.logout");
        // Registered here and unregistered in onDestroy, so logout is observed for the whole life
        // of the activity.
        getActivity().registerReceiver(mLogoutReceiver, mFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((DetectionCompleteActivity) getActivity()).removeBackListener(mOnBackListener);
        recycle();
        getActivity().unregisterReceiver(mLogoutReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mStart) {
            // These are null when views were not created or when the fragment was rebuilt without
            // newInstace. The activity is closed instead of running with no items.
            if (mWaveScoreView == null || mBgView == null || mModifyDetections == null) {
                getActivity().finish();
                return;
            }
            mWaveScoreView.setScore(mScore);
            mWaveScoreView.startAnimation();
            mStart = true;

            mCurrentPosition = 0;
            mBgView.setBackgroundColor(getResources().getColor(DetectionProvider.getInstance().getBgColorID(mScore)));
            // Requires at least one item. Only item 0 is started here; every later item is started
            // from modifyCompleted.
            BaseDetection baseDetection = mModifyDetections.get(mCurrentPosition);
            OneKeyOperationListener oneKeyOperateListener = (OneKeyOperationListener) baseDetection;
            oneKeyOperateListener.modify(mModifyProceedingListener);
        }
    }

    /**
     * Builds one status model per detection in the same order, so index i refers to the same item
     * in both lists. Every model starts in STATE_WAIT.
     */
    private void initElements(List<BaseDetection> oneKeyOperators) {
        mModifyDetections = new ArrayList<BaseDetection>();
        mModifyDetections.addAll(oneKeyOperators);
        mModifyStatus = new ArrayList<ModifyStatusModle>();
        for (BaseDetection baseDetection : mModifyDetections) {
            ModifyStatusModle modle = new ModifyStatusModle();
            modle.iconId = baseDetection.getIconId();
            modle.name = baseDetection.getDescription();
            modle.state = STATE_WAIT;
            mModifyStatus.add(modle);
        }
    }

    /**
     * Binds the views and fills the result container with the BACK_NO_CAN detections up front. The
     * container stays hidden until the last item completes.
     */
    private void initViews(View view) {
        mWaveScoreView = (WaveScoreView) view.findViewById(R.id.wsv_modify);
        mWaveScoreView.startAnimation();
        mContainer = (LinearLayout) view.findViewById(R.id.ll_container);
        mListView = (ListView) view.findViewById(R.id.lv_detection);
        mModifyStatusAdapter = new ModifyStatusAdapter();
        mListView.setAdapter(mModifyStatusAdapter);
        view.findViewById(R.id.iv_back_arrow).setOnClickListener(mOnClickListener);
        mCancelButton = (Button) view.findViewById(R.id.btn_cancel);
        mCancelButton.setOnClickListener(mOnClickListener);
        loadNoCanResult(DetectionProvider.getInstance().getDetectionResultMap().get(DetectionType.BACK_NO_CAN));
        mContainer.setVisibility(View.GONE);

        mBgView = view.findViewById(R.id.ll_top_area);

    }

    /**
     * 创建不可迁移部分的result标题
     */
    private TextView generateTile() {
        // The caller sets the text. Only the layout, background, color, size and left padding are
        // fixed here.
        TextView titleTextView = new TextView(getActivity());
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dresult_title_height));
        titleTextView.setLayoutParams(titleLayoutParams);
        titleTextView.setGravity(Gravity.CENTER_VERTICAL);
        titleTextView.setBackgroundResource(R.drawable.detection_result_item_title);
        titleTextView.setTextColor(getResources().getColor(R.color.omb_title_color));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.omb_count_size));
        titleTextView.setPadding(getResources().getDimensionPixelSize(R.dimen.dresult_title_padding_left), 0, 0, 0);
        return titleTextView;
    }

    /**
     * 加载不可迁移结果
     */
    @SuppressWarnings("deprecation")
    private void loadNoCanResult(List<BaseDetection> oneKeyOperators) {
        // Does nothing for null or empty input, so the result panel stays empty.
        if (oneKeyOperators == null || oneKeyOperators.size() == 0) {
            return;
        }

        // A heading row placed before the per-item rows. Its top and bottom padding both use the
        // same dimension.
        TextView textView = new TextView(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int padding = getResources().getDimensionPixelSize(R.dimen.dresult_fd_hint_margin_top);
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(getResources().getColor(R.color.omb_count_color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.omb_title_size));
        textView.setText(R.string.sdtg);
        textView.setPadding(0, padding, 0, padding);
        mContainer.addView(textView);
        // Each detection adds two views to mContainer, in order: a title carrying its result hint,
        // then a tappable row with a label and a right arrow.
        for (final BaseDetection baseDetection : oneKeyOperators) {
            TextView titleTextView = generateTile();
            titleTextView.setText(baseDetection.getDetectionResultHint());
            LinearLayout.LayoutParams linearLayoutParames1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.dresult_item_height));
            int margin = getResources().getDimensionPixelSize(R.dimen.dresult_item_margin_left);
            linearLayoutParames1.leftMargin = margin;
            linearLayoutParames1.rightMargin = margin;
            margin = getResources().getDimensionPixelSize(R.dimen.dresult_item_margin_top);
            linearLayoutParames1.topMargin = margin;
            linearLayoutParames1.bottomMargin = margin;

            RelativeLayout relativeLayout = new RelativeLayout(getActivity());
            relativeLayout.setLayoutParams(linearLayoutParames1);
            relativeLayout.setBackgroundResource(R.drawable.jump_fragment_bg);

            RelativeLayout.LayoutParams relativeLayoutParames1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeLayoutParames1.addRule(RelativeLayout.CENTER_VERTICAL);
            relativeLayoutParames1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            relativeLayoutParames1.leftMargin = getResources().getDimensionPixelSize(R.dimen.dresult_item_padding_left);
            TextView textView1 = new TextView(getActivity());
            textView1.setLayoutParams(relativeLayoutParames1);
            textView1.setTextColor(getResources().getColor(R.color.omb_title_color));
            textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.omb_title_size));
            relativeLayout.addView(textView1);

            RelativeLayout.LayoutParams relativeLayoutParames2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeLayoutParames2.addRule(RelativeLayout.CENTER_VERTICAL);
            relativeLayoutParames2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relativeLayoutParames2.rightMargin = getResources().getDimensionPixelSize(R.dimen.dresult_item_padding_left);
            ImageView imageView1 = new ImageView(getActivity());
            imageView1.setLayoutParams(relativeLayoutParames2);
            imageView1.setBackgroundResource(R.drawable.right_arrow);
            relativeLayout.addView(imageView1);
            // Only AppDetection and PhotoDetection get label text and a click action. Any other
            // detection gets a row with an empty label that does nothing when tapped.
            if (baseDetection instanceof AppDetection) {
                textView1.setText(R.string.click_to_back_app);
                relativeLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        // Opens AppBackupActivity through the host's startActivityAppOut.
                        intent.setClass(getActivity(), AppBackupActivity.class);
                        ((DetectionCompleteActivity) getActivity()).startActivityAppOut(intent);
                    }
                });
            } else if (baseDetection instanceof PhotoDetection) {
                textView1.setText(R.string.click_to_back_photo);
                relativeLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Launches by action with an image MIME type. Any exception from the
                        // launch is printed and swallowed, so a tap without a matching handler
                        // does not crash the screen.
                        try {
                            Intent intent = new Intent("com.oppo.cloud.action.Launch");
                            intent.setType("image/*");
                            ((DetectionCompleteActivity) getActivity()).startActivityAppOut(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            mContainer.addView(titleTextView);
            mContainer.addView(relativeLayout);
        }
    }

    /**
     * Releases the fragment's state during onDestroy. It runs after the last callback the fragment
     * relies on, because the listeners are nulled here.
     */
    private void recycle() {
        SystemPropertiesManager.setDisabled();
        if (mModifyDetections != null) {
            mModifyDetections.clear();
            mModifyDetections = null;
        }
        if (mModifyDetections != null) {
            mModifyDetections.clear();
            mModifyDetections = null;
        }
        if (mModifyStatus != null) {
            mModifyStatus.clear();
            // The adapter is notified while the list is empty and before the reference is dropped,
            // so getCount reports 0.
            mModifyStatusAdapter.notifyDataSetChanged();
            mModifyStatus = null;
        }
        mModifyStatusAdapter = null;
        mListView = null;
        mContainer = null;
        mCancelButton = null;
        if ((mCancelDialog != null) && (mCancelDialog.isShowing())) {
            mCancelDialog.dismiss();
        }
        mCancelDialog = null;
        mOnBackListener = null;
        mOnClickListener = null;
        mModifyProceedingListener = null;
        if (mWaveScoreView != null) {
            mWaveScoreView.recycle();
            mWaveScoreView = null;
        }
        // Also clears the shared DetectionProvider singleton, including the result map that
        // initViews read.
        DetectionProvider.getInstance().recycle();
    }

    private void showCancelDialog() {
        // Built once and reused on later presses.
        if (mCancelDialog == null) {
            mCancelDialog = new NearmeAlertDialog.Builder(getActivity()).setTitle(R.string.warm_prompt)
                    .setMessage(R.string.interrupt_warn)
                    .setPositiveButton(R.string.ok, new NearmeAlertDialog.OnClickListener() {

                        @Override
                        public void onClick(int which) {
                            // Setting the flag first stops progress callbacks from updating the UI
                            // while the item is being cancelled.
                            mCanceled = true;
                            BaseDetection baseDetection = mModifyDetections.get(mCurrentPosition);
                            OneKeyOperationListener oneKeyOperateListener = (OneKeyOperationListener) baseDetection;
                            // mCanlcelListener then shows the progress dialog and finishes the
                            // activity once cancelling completes.
                            oneKeyOperateListener.cancel(mCanlcelListener);
                        }
                    }).setNegativeButton(R.string.cancle, new NearmeAlertDialog.OnClickListener() {

                        @Override
                        public void onClick(int which) {

                        }
                    }).create();
        }
        mCancelDialog.setCanceledOnTouchOutside(false);
        // Prevents a second show when the button is pressed while the dialog is already up.
        if (mCancelDialog.isShowing()) {
            return;
        }
        mCancelDialog.show();
    }

    private void finish() {
        // After completion the screen closes directly. During a run the user must confirm the
        // cancel first.
        if (mFinished) {
            getActivity().finish();
        } else {
            showCancelDialog();
        }
    }

    /**
     * The percent is a number string without "%". isPercentVisiable is set when an item starts and
     * is never cleared afterwards.
     */
    private class ModifyStatusModle {
        public int iconId;
        public String name;
        public int state;
        public boolean isPercentVisiable;
        public String percent;
    }

    /**
     * Reads mModifyStatus directly, so updating a model and calling notifyDataSetChanged is all it
     * takes to redraw.
     */
    private class ModifyStatusAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 after recycle() has nulled the list.
            return mModifyStatus == null ? 0 : mModifyStatus.size();
        }

        @Override
        public Object getItem(int position) {
            return mModifyStatus == null ? null : mModifyStatus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the tag, which avoids repeated
            // findViewById calls.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.detection_adapter, parent, false);
                holder = new ViewHolder();
                holder.mIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.mDescription = (TextView) convertView.findViewById(R.id.tv_des);
                holder.mState = (ImageView) convertView.findViewById(R.id.iv_state);
                holder.mPercentTextView = (TextView) convertView.findViewById(R.id.tv_percent);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ModifyStatusModle modle = mModifyStatus.get(position);
            // An iconId of 0 falls back to a default icon.
            if (modle.iconId != 0) {
                holder.mIcon.setBackgroundResource(modle.iconId);
            } else {
                holder.mIcon.setBackgroundResource(R.drawable.icon_network_disk);
            }
            if (modle.isPercentVisiable) {
                holder.mPercentTextView.setVisibility(View.VISIBLE);
                holder.mPercentTextView.setText(modle.percent + "%");
            } else {
                holder.mPercentTextView.setVisibility(View.GONE);
            }
            switch (modle.state) {
                case STATE_WAIT:
                    holder.mState.setBackgroundResource(R.drawable.detection_waiting);
                    break;
                case STATE_RUNNING:
                    holder.mState.setBackgroundResource(R.drawable.detection_running);
                    break;
                case STATE_COMPLETED:
                    holder.mState.setBackgroundResource(R.drawable.detection_end);
                    break;
                default:
                    break;
            }
            holder.mDescription.setText(modle.name);
            return convertView;
        }

        private class ViewHolder {
            private ImageView mIcon;
            private TextView mDescription;
            private ImageView mState;
            private TextView mPercentTextView;
        }
    }
}
