/*
 * Builds the detection-result screen from data held by the DetectionProvider singleton, using a
 * score read from the host activity's intent. The result map is split into sections, each appended
 * in turn to one vertical container: settings to switch, items ready for one-key backup, items
 * that cannot be backed up, and items that could not be checked without a network. Rows in the
 * first two sections carry checkboxes backed by SelectModle entries in mSelectModles. The bottom
 * button shows their selected count and, after network, login and work-queue checks, passes the
 * selected detections to BackBtnClickListener. Back presses from the host and the back arrow both
 * end in finish(), which recycles the provider and closes the activity.
 */
package com.nearme.ocloud.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.nearme.priravel.R;
import com.nearme.ocloud.account.OcloudAccountAgent;
import com.nearme.ocloud.activity.BaseFragmentActivity;
import com.nearme.ocloud.activity.DetectionCompleteActivity;
import com.nearme.ocloud.br.application.AppBackupActivity;
import com.nearme.ocloud.br.manager.WorkQueue;
import com.nearme.ocloud.detection.BaseDetection;
import com.nearme.ocloud.detection.DetectionProvider;
import com.nearme.ocloud.detection.SystemDataDetection;
import com.nearme.ocloud.detection.app.AppDetection;
import com.nearme.priravel.detection.denum.DetectionFailedReason;
import com.nearme.priravel.detection.denum.DetectionType;
import com.nearme.priravel.detection.photo.PhotoDetection;
import com.nearme.ocloud.util.AccountUtil;
import com.nearme.ocloud.util.LogUtil;
import com.nearme.ocloud.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 检测结果界面
 */
public class DetectionResultFragment extends Fragment
{

    /**
     * 底部确定按钮点击回调
     */
    public interface BackBtnClickListener
    {
        /**
         * Called only from the confirm button after every check has passed, so the list holds at
         * least one detection, in the order its row was added to the screen.
         */
        void onClick(List<BaseDetection> selectDetections);
    }

    /**
     * Vertical parent that every section title, row container and no-network block is appended to;
     * it is set in initViews before any section is built.
     */
    private LinearLayout mResultContainer;

    /**
     * Bottom button; its label and click behaviour are chosen in loadDetectionResultViews,
     * depending on whether any selectable rows exist.
     */
    private Button mConfirmBtn;

    /**
     * One entry per checkbox row, in creation order; null after finish() or recyle(), which
     * getSelectedNum tolerates.
     */
    private List<SelectModle> mSelectModles;

    /**
     * Receives the selected detections; if it is never set, a confirm tap that passes every check
     * does nothing more.
     */
    private BackBtnClickListener mBackBtnClickListener;

    /**
     * Overall score from the host intent, or -1 when the extra is absent; the provider maps it to
     * the title background and grade text.
     */
    private int mInitialScore;

    /**
     * Takes no arguments because the score is read from the host activity's intent in onCreate
     * rather than from fragment arguments.
     */
    public static DetectionResultFragment newInstance()
    {
        DetectionResultFragment fragment = new DetectionResultFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read here so that the value is ready before onCreateView builds the header from it.
        mInitialScore = getActivity().getIntent().getIntExtra("detection_score", -1);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The list must exist before initViews, because building the checkbox rows adds
        // SelectModle entries to it.
        initElments();
        View view = inflater.inflate(R.layout.detection_result_fragment, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // The host must be a DetectionCompleteActivity, since the cast here fails for any other
        // activity; once registered, the host's back handling calls finish() below.
        super.onActivityCreated(savedInstanceState);
        ((DetectionCompleteActivity) getActivity()).addBackListener(mOnBackListener);
    }
    
    @Override
    public void onDestroy()
    {
        // Unregisters the back listener before recyle() nulls the field, so the host still gets
        // the same instance that was added.
        super.onDestroy();
        ((DetectionCompleteActivity) getActivity()).removeBackListener(mOnBackListener);
        recyle();
    };

    /**
     * Should be called before the user can tap the confirm button, because the listener is read
     * only at tap time.
     */
    public void setBackBtnClickListener(BackBtnClickListener backBtnClickListener)
    {
        mBackBtnClickListener = backBtnClickListener;
    }

    private void initElments()
    {
        mSelectModles = new ArrayList<DetectionResultFragment.SelectModle>();
    }

    /**
     * Looks up the container and button first; loadDetectionResultViews at the end relies on both
     * being assigned.
     */
    private void initViews(View view)
    {
        mResultContainer = (LinearLayout) view.findViewById(R.id.ll_container);
        mConfirmBtn = (Button) view.findViewById(R.id.btn_fd);
        // The title background resource and the grade string both come from the provider, keyed on
        // the same score, so a score of -1 is passed through unchanged.
        view.findViewById(R.id.rl_title_area).setBackgroundResource(
                DetectionProvider.getInstance().getBgColorID(mInitialScore));
        ((TextView) view.findViewById(R.id.tv_score)).setText(String.valueOf(mInitialScore));
        ((TextView) view.findViewById(R.id.tv_detection_result)).setText(DetectionProvider.getInstance()
                .getGradeStringID(mInitialScore));
        view.findViewById(R.id.iv_back_arrow).setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // Runs last, after the header is filled and the container and button fields are set.
        loadDetectionResultViews();

    }

    /**
     * Shared exit for the back arrow and host back presses: provider data is released first, then
     * the selection list is emptied and dropped, then the activity is closed.
     */
    private void finish()
    {
        DetectionProvider.getInstance().recycle();
        if (mSelectModles != null)
        {
            mSelectModles.clear();
            mSelectModles = null;
        }

        getActivity().finish();
    }
    
    /**
     * Drops view, list and listener references at destroy time so the fragment keeps nothing from
     * the screen it built.
     */
    private void recyle()
    {
        mResultContainer = null;
        mConfirmBtn =  null; 
        mSelectModles = null;
        mBackBtnClickListener = null;
        mOnBackListener = null;
    }
    
    /**
     * Registered with the host in onActivityCreated and removed in onDestroy; each back event
     * routes to finish().
     */
    private BaseFragmentActivity.OnBackListener mOnBackListener=new  BaseFragmentActivity.OnBackListener() {
        
        @Override
        public void back()
        {
            finish();
        }
    };

    /**
     * Sections are appended in a fixed order: switches, one-key backups, non-backupable items,
     * then network-failed items. The order in which rows are built is also the order of
     * mSelectModles and of the list sent to the listener.
     */
    private void loadDetectionResultViews()
    {
        Map<DetectionType, List<BaseDetection>> map = DetectionProvider.getInstance().getDetectionResultMap();
        // Remains true only when all three result lists are null or empty; in that case the sole
        // effect is the log message at the end.
        boolean isAllCaopleted = true;
        List<BaseDetection> switchs = map.get(DetectionType.SWITCH);
        if (switchs != null && switchs.size() != 0)
        {
            isAllCaopleted = false;
            loadSwitchResult(switchs);
        }
        List<BaseDetection> oneKeyCans = map.get(DetectionType.BACK_CAN_ONE_KEY);
        if (oneKeyCans != null && oneKeyCans.size() != 0)
        {
            isAllCaopleted = false;
            loadOneCanResult(oneKeyCans);
        }
        List<BaseDetection> noCans = map.get(DetectionType.BACK_NO_CAN);

        if (noCans != null && noCans.size() != 0)
        {
            isAllCaopleted = false;
            loadNoCanResult(noCans);
        }
        // Only switch and one-key rows have checkboxes, so the count label and the selection flow
        // are used only when at least one of those lists is non-empty.
        if ((switchs != null && switchs.size() != 0) || (oneKeyCans != null && oneKeyCans.size() != 0))
        {
            // Sets the final label; generateOneCanItem has already updated it once per row as the
            // rows were built.
            updateBtn();
            mConfirmBtn.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // The checks run in order and the first failing one shows its message and
                    // stops: no network, not logged in, a backup or restore already running,
                    // nothing selected. Only when all pass are the selections collected.
                    if (!Util.checkNetworkConnection(getActivity()))
                    {
                        ((BaseFragmentActivity) getActivity()).showMessage(R.string.net_error);
                    }
                    else if (!OcloudAccountAgent.isLogin(getActivity()))
                    {
                        // Starts the account client when the user is not logged in; the tap ends
                        // there, so the user must tap again after logging in.
                        AccountUtil.startKekeClient(getActivity(), null);
                    }
                    else if (WorkQueue.getInstance().getCurrentState() == WorkQueue.STATE_RUNNING)
                    {
                        // A running work type of 0 shows the backup-running message; any other
                        // type shows the restore-running message.
                        if (WorkQueue.getInstance().currentWorkType() == 0)
                        {
                            ((BaseFragmentActivity) getActivity()).showMessage(R.string.one_back_running);
                        }
                        else
                        {
                            ((BaseFragmentActivity) getActivity()).showMessage(R.string.one_retore_running);
                        }
                    }
                    else if (getSelectedNum() == 0)
                    {
                        ((DetectionCompleteActivity) getActivity()).showMessage(R.string.dresult_fd_setect);
                    }
                    else if (!Util.checkNetworkConnection(getActivity()))
                    {
                        ((DetectionCompleteActivity) getActivity()).showMessage(R.string.net_error);
                    }
                    else
                    {
                        // Walks mSelectModles in order, so the detections reach the listener in
                        // the order their rows appear on screen.
                        List<BaseDetection> detections = new ArrayList<BaseDetection>();
                        for (SelectModle selectModle : mSelectModles)
                        {
                            if (selectModle.isSelected)
                            {
                                detections.add(selectModle.detection);

                            }
                        }
                        if (mBackBtnClickListener != null)
                        {
                            mBackBtnClickListener.onClick(detections);
                        }
                    }

                }

            });
        }
        else
        {
            // With no selectable rows, the button becomes a plain OK that closes the activity
            // without calling finish(), so the provider is not recycled on this path.
            mConfirmBtn.setText(R.string.ok);
            mConfirmBtn.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    getActivity().finish();
                }
            });
        }

        // The failed map's value is cast unchecked to a list of detections; only the not-connected
        // reason is shown on this screen.
        List<BaseDetection> netNoNes = (List<BaseDetection>) DetectionProvider.getInstance().getFailedMap()
                .get(DetectionFailedReason.NET_NOT_CONNECTED);
        if (netNoNes != null && netNoNes.size() != 0)
        {
            loadNoNetworkDetections(netNoNes);
        }

        // Does not change the UI; reached only when none of the three result sections were built.
        if (isAllCaopleted)
        {
            // 不用作处理
            LogUtil.e("nothing need to change");
        }
    }

    /**
     * Every "*" in the template is replaced with the current count, e.g. a template "Back up (*)"
     * with 3 selected rows becomes "Back up (3)".
     */
    private void updateBtn()
    {
        String curBtnContent = getString(R.string.fd_select);

        curBtnContent = curBtnContent.replace("*", String.valueOf(getSelectedNum()));
        mConfirmBtn.setText(curBtnContent);

    }

    /**
     * Counts non-null entries whose flag is set; returns 0 when the list has been nulled, so
     * updateBtn and the confirm checks stay usable after finish().
     */
    private int getSelectedNum()
    {
        int count = 0;
        if (mSelectModles != null)
        {
            for (SelectModle model : mSelectModles)
            {

                if (model != null && model.isSelected)
                {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 开关
     * 
     * @param switchs
     */
    private void loadSwitchResult(List<BaseDetection> switchs)
    {
        String hint;
        int switchCount = switchs.size();
        TextView titleTextView = generateTile();
        hint = getString(R.string.switich_not_open);
        // replaceFirst takes a regex, in which a lone "-" matches itself, so only the first hyphen
        // becomes the count, e.g. "- switches off" with 2 items becomes "2 switches off".
        hint = hint.replaceFirst("-", String.valueOf(switchCount));
        titleTextView.setText(hint);
        mResultContainer.addView(titleTextView);
        // Switch items reuse the one-key container and row builders, so they get checkboxes and
        // SelectModle entries in the same way.
        LinearLayout oneCanContainer = generateOneCanContainer();

        for (BaseDetection base : switchs)
        {
            RelativeLayout item = generateOneCanItem(base);
            oneCanContainer.addView(item);
        }
        mResultContainer.addView(oneCanContainer);
    }

    /**
     * 一键备份
     * 
     * @param oneKeyCans
     */
    private void loadOneCanResult(List<BaseDetection> oneKeyCans)
    {
        String hint;
        hint = getString(R.string.data_need_back);
        // Unlike the switch title, replace substitutes every "-" in the template with the item
        // count.
        hint = hint.replace("-", String.valueOf(oneKeyCans.size()));
        TextView titleTextView = generateTile();
        titleTextView.setText(hint);
        mResultContainer.addView(titleTextView);
        LinearLayout oneCanContainer = generateOneCanContainer();
        for (BaseDetection base : oneKeyCans)
        {
            RelativeLayout item = generateOneCanItem(base);
            oneCanContainer.addView(item);
        }
        mResultContainer.addView(oneCanContainer);
    }

    /**
     * 不可以备份
     * 
     * @param noCans
     */
    private void loadNoCanResult(List<BaseDetection> noCans)
    {
        // Each item gets its own title and a full-width clickable card with a right arrow; there
        // is no checkbox and no SelectModle entry, so these items never reach the confirm list.
        for (BaseDetection base : noCans)
        {
            TextView titleTextView = generateTile();
            titleTextView.setText(base.getDetectionResultHint());
            // The card's width fills the parent, its height is the fixed item height, and it uses
            // the same side and vertical margins as the grouped containers.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.dresult_item_height));
            int margin = getResources().getDimensionPixelSize(R.dimen.dresult_item_margin_left);
            params.leftMargin = margin;
            params.rightMargin = margin;
            int vMargin = getResources().getDimensionPixelSize(R.dimen.dresult_item_margin_top);
            params.topMargin = vMargin;
            params.bottomMargin = vMargin;
            RelativeLayout relativeLayout = new RelativeLayout(getActivity());
            relativeLayout.setLayoutParams(params);
            relativeLayout.setBackgroundResource(R.drawable.jump_fragment_bg);
            // 左侧文字控件的布局
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            textParams.addRule(RelativeLayout.CENTER_VERTICAL);
            int padding_left = getResources().getDimensionPixelSize(R.dimen.dresult_item_padding_left);
            textParams.leftMargin = padding_left;
            TextView textView = new TextView(getActivity());
            textView.setLayoutParams(textParams);
            textView.setTextColor(getResources().getColor(R.color.omb_title_color));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.omb_title_size));
            relativeLayout.addView(textView);
            // 添加右侧箭头布局
            RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
            arrowParams.rightMargin = padding_left;
            ImageView arrow = new ImageView(getActivity());
            arrow.setLayoutParams(arrowParams);
            arrow.setBackgroundResource(R.drawable.right_arrow);
            relativeLayout.addView(arrow);

            // 处理不同类型的item
            if (base instanceof AppDetection)
            {
                // App detections open the app backup screen and photo detections fire an implicit
                // image launch intent; a detection of any other type gets a card with empty text
                // and no click action.
                textView.setText(R.string.click_to_back_app);
                relativeLayout.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), AppBackupActivity.class);
                        ((DetectionCompleteActivity) getActivity()).startActivityAppOut(intent);
                    }
                });
            }
            else if (base instanceof PhotoDetection)
            {
                textView.setText(R.string.click_to_back_photo);
                relativeLayout.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // Any exception thrown while the intent is launched is caught and its
                        // stack trace printed, so the tap leaves the screen as it was.
                        try
                        {
                            Intent intent = new Intent("com.oppo.cloud.action.Launch");
                            intent.setType("image/*");
                            ((DetectionCompleteActivity) getActivity()).startActivityAppOut(intent);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // The title is added above its card, keeping each hint directly over the row it
            // describes.
            mResultContainer.addView(titleTextView);
            mResultContainer.addView(relativeLayout);
        }
    }

    /**
     * Section header text view with the fixed title height, vertically centred text and left
     * padding, shared by every section that calls it.
     */
    private TextView generateTile()
    {
        TextView titleTextView = new TextView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.dresult_title_height));
        titleTextView.setLayoutParams(params);
        titleTextView.setGravity(Gravity.CENTER_VERTICAL);
        titleTextView.setBackgroundResource(R.drawable.detection_result_item_title);
        titleTextView.setTextColor(getResources().getColor(R.color.omb_title_color));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.omb_count_size));
        titleTextView.setPadding(getResources().getDimensionPixelSize(R.dimen.dresult_title_padding_left), 0, 0, 0);
        return titleTextView;
    }

    /**
     * Builds a horizontal header that places the given title next to a second text in the
     * suggestion colour; its sizes come from getDimension, not getDimensionPixelSize.
     */
    private LinearLayout generateHintTitle(String title)
    {
        LinearLayout tLinearLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams tlParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.dresult_title_height));
        tLinearLayout.setLayoutParams(tlParams);
        tLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        tLinearLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.dresult_title_padding_left), 0, 0, 0);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        TextView mTextView = new TextView(getActivity());
        mTextView.setLayoutParams(mParams);
        mTextView.setTextColor(getResources().getColor(R.color.omb_title_color));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.omb_title_size));
        mTextView.setText(title);
        tLinearLayout.addView(mTextView);
        LinearLayout.LayoutParams hParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        TextView hTextView = new TextView(getActivity());
        hTextView.setLayoutParams(hParams);
        hTextView.setTextColor(getResources().getColor(R.color.suggest_open_fmp));
        hTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.suggest_open_fmp));
        hTextView.setText(R.string.in_wifi_back);

        tLinearLayout.addView(hTextView);
        return tLinearLayout;
    }

    /**
     * Rounded card container with left, right, top and bottom margins; rows added to it are
     * separated by dividers drawn only between children.
     */
    private LinearLayout generateOneCanContainer()
    {
        LinearLayout container = new LinearLayout(getActivity());
        container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.dresult_item_margin_left);
        params.leftMargin = margin;
        params.rightMargin = margin;
        int vMargin = getResources().getDimensionPixelSize(R.dimen.dresult_item_margin_top);
        params.topMargin = vMargin;
        params.bottomMargin = vMargin;
        container.setLayoutParams(params);
        // SHOW_DIVIDER_MIDDLE leaves the first and last rows without a divider, so a single row
        // shows none.
        container.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        container.setDividerDrawable(getResources().getDrawable(R.drawable.divider_horizontal_default));
        container.setBackgroundResource(R.drawable.jump_fragment_bg);
        return container;
    }

    /**
     * Builds one selectable row (icon, text and checkbox) and registers its SelectModle. Each call
     * updates the button label, so mConfirmBtn must already be assigned.
     */
    private RelativeLayout generateOneCanItem(BaseDetection detection)
    {
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        int padding_left = getResources().getDimensionPixelSize(R.dimen.dresult_item_padding_left);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.dresult_item_height));
        relativeLayout.setLayoutParams(params);
        relativeLayout.setBackgroundResource(R.drawable.list_selector_background);
        relativeLayout.setPadding(padding_left, 0, padding_left, 0);

        // left
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        ImageView leftImage = new ImageView(getActivity());
        int leftId = detection.getIconId();
        if (leftId == 0)
        {
            // A detection reporting icon id 0 falls back to the network-disk drawable, so the row
            // always has an icon and a non-zero view id.
            leftId = R.drawable.icon_network_disk;
        }
        // The drawable resource id doubles as the view id so that the centre block can be placed
        // RIGHT_OF the icon.
        leftImage.setId(leftId);
        leftImage.setBackgroundResource(leftId);
        leftImage.setLayoutParams(leftParams);
        // right
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        final CheckBox checkBox = new CheckBox(getActivity());
        checkBox.setLayoutParams(rightParams);
        // The checkbox takes no focus or clicks, so every tap goes to the row, whose listener
        // keeps the checkbox and the model in step.
        checkBox.setFocusable(false);
        checkBox.setClickable(false);
        // Id 1 is the anchor for the centre block's LEFT_OF rule; it only has to be unique within
        // this row.
        int rightId = 1;
        checkBox.setId(rightId);
        // Added to the list before the default state is chosen, so it is counted by the updateBtn
        // call below.
        SelectModle selectModle = new SelectModle();
        selectModle.detection = detection;
        selectModle.isSelected = false;
        mSelectModles.add(selectModle);
        // 系统数据仅在WiFi下默认选中，其余默认选中
        if (detection instanceof SystemDataDetection)
        {
            // System data starts checked only when a network is connected and it is WiFi;
            // otherwise it starts unchecked with isSelected still false.
            if (Util.checkNetworkConnection(getActivity()))
            {
                if (Util.isWifiState(getActivity()))
                {
                    checkBox.setChecked(true);
                    selectModle.isSelected = true;
                }
            }

        }
        else
        {
            // Every other detection type starts checked.
            checkBox.setChecked(true);
            selectModle.isSelected = true;
        }
        // Refreshes the label after each row, e.g. after the third default-checked row it shows 3.
        updateBtn();
        final SelectModle selectModle2 = selectModle;
        final BaseDetection base2 = detection;
        relativeLayout.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The new state is the inverse of the checkbox's current state; the model flag is
                // set first and the checkbox is then set from it.
                selectModle2.isSelected = !checkBox.isChecked();

                checkBox.setChecked(selectModle2.isSelected);
                updateBtn();
                 // The warning appears only when a system-data row is switched on while offline or
                 // on a non-WiFi connection; switching it off never warns.
                 if(selectModle2.isSelected)
                 {
                if (base2 instanceof SystemDataDetection)
                {
                    if (!Util.checkNetworkConnection(getActivity()))
                    {
                        ((DetectionCompleteActivity) getActivity()).showMessage(R.string.item_cost_more_gprs);
                    }
                    else if(!Util.isWifiState(getActivity()))
                    {
                        ((DetectionCompleteActivity) getActivity()).showMessage(R.string.item_cost_more_gprs);
                    }
                }
                 }
            }
        });

        // center
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // The centre block fills the space between the icon (RIGHT_OF its id) and the checkbox
        // (LEFT_OF id 1).
        centerParams.addRule(RelativeLayout.RIGHT_OF, leftId);
        centerParams.addRule(RelativeLayout.LEFT_OF, rightId);
        LinearLayout centerLinearLayout = new LinearLayout(getActivity());
        centerLinearLayout.setLayoutParams(centerParams);
        centerLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        centerLinearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        TextView mTextView = new TextView(getActivity());
        mTextView.setTextColor(getResources().getColor(R.color.omb_title_color));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.omb_title_size));
        mTextView.setLayoutParams(mParams);
        // The main line shows the result hint; a second, smaller line is added only when the
        // sub-description is non-empty.
        mTextView.setText(detection.getDetectionResultHint());
        centerLinearLayout.addView(mTextView);
        String shint = detection.getSubDescription();
        if (!TextUtils.isEmpty(shint))
        {
            LinearLayout.LayoutParams sParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            TextView sTextView = new TextView(getActivity());
            sTextView.setLayoutParams(sParams);
            sTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.suggest_open_fmp));
            sTextView.setTextColor(getResources().getColor(R.color.suggest_open_fmp));

            centerLinearLayout.addView(sTextView);
            sTextView.setText(shint);
        }
        // Views are added icon, centre, then checkbox; the relative rules refer to ids, so this
        // order does not affect their positions.
        relativeLayout.addView(leftImage);
        relativeLayout.addView(centerLinearLayout);
        relativeLayout.addView(checkBox);
        return relativeLayout;
    }

    /**
     * 因网络未连接而无法检测的项
     * 
     * @param baseDetections
     */
    private void loadNoNetworkDetections(List<BaseDetection> baseDetections)
    {
        // The header bar uses the section title height and holds a text on the left and a
        // re-detect button on the right.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.dresult_title_height));
        RelativeLayout titleLayout = new RelativeLayout(getActivity());
        titleLayout.setLayoutParams(mParams);

        titleLayout.setBackgroundResource(R.drawable.detection_result_item_title);

        int padding_left = getResources().getDimensionPixelSize(R.dimen.dresult_item_padding_left);

        // right
        android.widget.RelativeLayout.LayoutParams rParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rParams.addRule(RelativeLayout.CENTER_VERTICAL);
        Button rightButton = new Button(getActivity());
        rightButton.setLayoutParams(rParams);
        rightButton.setText(R.string.redetection);
        rightButton.setTextColor(getResources().getColor(R.color.omb_title_color));
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.redetecion));
        rightButton.setBackgroundResource(R.drawable.optionmenubar_major_btn);

        rightButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // When connected, the provider is flagged to run detection again and the activity
                // is closed without finish(), so the provider is not recycled; when offline, only
                // an error message is shown.
                if (Util.checkNetworkConnection(getActivity()))
                {
                    DetectionProvider.getInstance().setNeedRedection(true);
                    getActivity().finish();
                }
                else
                {
                    ((BaseFragmentActivity) getActivity()).showMessage(R.string.net_error);
                }

            }
        });
        titleLayout.addView(rightButton);

        // left
        rParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // rParams is reused for the left label; the button above keeps its own params object, so
        // this new one does not affect it.
        rParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        TextView textView = new TextView(getActivity());
        textView.setLayoutParams(rParams);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(getResources().getColor(R.color.omb_title_color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.omb_count_size));
        textView.setPadding(getResources().getDimensionPixelSize(R.dimen.dresult_title_padding_left), 0, 0, 0);
        textView.setText(R.string.detection_need_net_work);
        titleLayout.addView(textView);

        mResultContainer.addView(titleLayout);

        // The failed items are listed in a card container as plain text rows with no click
        // handling and no selection.
        LinearLayout linearLayout = generateOneCanContainer();
        for (BaseDetection baseDetection : baseDetections)
        {
            mParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    getResources().getDimensionPixelSize(R.dimen.dresult_item_height));
            mParams.leftMargin = padding_left;
            TextView ttextView = new TextView(getActivity());
            ttextView.setTextColor(getResources().getColor(R.color.omb_title_color));
            ttextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.omb_title_size));
            ttextView.setLayoutParams(mParams);
            // Uses getDescription rather than the result hint, because these items were never
            // checked.
            ttextView.setText(baseDetection.getDescription());
            ttextView.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.addView(ttextView);
        }
        mResultContainer.addView(linearLayout);
    }

    /**
     * Pairs a detection with its checkbox state; entries are created only in generateOneCanItem
     * and read by getSelectedNum and the confirm handler.
     */
    private class SelectModle
    {
        BaseDetection detection;

        boolean isSelected;
    }

}
