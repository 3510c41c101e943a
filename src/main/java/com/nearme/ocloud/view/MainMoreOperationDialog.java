/*
 * Builds a drop-down popup that shows the signed-in account's name and photo, or a sign-in prompt,
 * plus a bar and text for storage quota. The constructor inflates the layout once. Each show()
 * first paints the last quota saved through PrefUtil, then, for a signed-in user on two listed
 * product names, starts GetStorageAsyncTask, whose result overwrites both the saved values and the
 * bar. Tapping the photo row either starts sign-in with a callback that fills in the account row,
 * or opens the account centre, and then closes the popup.
 */
package com.nearme.ocloud.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemProperties;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nearme.priravel.R;
import com.nearme.ocloud.account.OcloudAccountAgent;
import com.nearme.ocloud.activity.MainActivity;
import com.nearme.priravel.ctx.PriraVelApplication;
import com.nearme.ocloud.helper.MainActivityInitHelper;
import com.nearme.ocloud.net.HttpEngine;
import com.nearme.ocloud.util.AccountUtil;
import com.nearme.ocloud.util.FloatDivUtil;
import com.nearme.ocloud.util.PrefUtil;
import com.oppo.service.account.AccountAgent;

public class MainMoreOperationDialog {
    private PopupWindow mPopupWindow;
    private ImageView mPhotoImageView;
    private TextView mAccountTextView;
    private TextView mHintTextView;
    private TextView mSpaceStateTextView;
    /**
     * Container of the progress bar and space text; hidden unless the user is signed in and the
     * product name matches.
     */
    private View mSpaceView;

    private ProgressBar mProgressBar;

    private Context mContext;
    /**
     * Supplies the account photo asynchronously; see setAccountInfo.
     */
    private MainActivityInitHelper mInitHelper;

    public MainMoreOperationDialog(Context context) {
        mContext = context;
        mInitHelper = new MainActivityInitHelper();
        initView();
    }

    public void show(View anchor) {
        // -1 is the never-fetched marker that showBaiduSpace turns into "-G"; values saved by
        // GetStorageAsyncTask replace it.
        long total = PrefUtil.getLongData(PrefUtil.P_BAIDU_TOTAL_SPACE, -1);
        long last = PrefUtil.getLongData(PrefUtil.P_BAIDU_LAST_SPACE, -1);
        showBaiduSpace(total, last);

        if (OcloudAccountAgent.isLogin(mContext)) {
            mSpaceView.setVisibility(View.VISIBLE);

            setAccountInfo();
            // The quota row is kept only for these two product names; on any other product it is
            // hidden and no quota request is made.
            String productName = SystemProperties.get("ro.product.name", "");
            if ("X9006".equalsIgnoreCase(productName) || "X9076".equalsIgnoreCase(productName)) {
                mSpaceView.setVisibility(View.VISIBLE);
                getQuota();
            } else {
                mSpaceView.setVisibility(View.GONE);
            }
        } else {
            mSpaceView.setVisibility(View.GONE);
            mHintTextView.setVisibility(View.GONE);

            // Signed-out state: sign-in label and the unlogin placeholder, with the photo view
            // resized to that drawable's intrinsic size.
            mAccountTextView.setText(PriraVelApplication.mResources.getString(R.string.login_nearme));

            Drawable background = PriraVelApplication.mResources.getDrawable(R.drawable.bg_photo_unlogin_exp);
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) mPhotoImageView
                    .getLayoutParams();
            relativeLayoutParams.width = background.getIntrinsicWidth();
            relativeLayoutParams.height = background.getIntrinsicHeight();
            mPhotoImageView.setLayoutParams(relativeLayoutParams);
            mPhotoImageView.setBackground(background);
            // Clears any bitmap left from an earlier signed-in show, so only the placeholder
            // background remains.
            mPhotoImageView.setImageBitmap(null);
        }

        // Shown under the anchor only after its content has been filled in for the current state.
        mPopupWindow.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    /**
     * Only the photo row gets this listener; the switch ignores any other id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.rl_photo:
                if (!OcloudAccountAgent.isLogin(mContext)) {
                    // Signed out: start sign-in and pass a callback that fills in the account row.
                    AccountUtil.startKekeClient(mContext, new Runnable() {
                        @Override
                        public void run() {
                            setAccountInfo();
                        }
                    });
                } else {
                    jumpToKekeCenter();
                }
                // Runs after either branch, so the popup closes as soon as the action starts.
                dismiss();
                break;
            }
        }
    };

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.main_more_dialog, null);

        int width = mContext.getResources().getDimensionPixelSize(R.dimen.main_more_dialog_width);
        // Width comes from a dimension resource; height wraps the content.
        mPopupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setContentView(contentView);
        // A non-null background together with outside-touchable and focusable lets a touch outside
        // the popup or the back key dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources()));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);

        mAccountTextView = (TextView) contentView.findViewById(R.id.tv_account_name);
        mHintTextView = (TextView) contentView.findViewById(R.id.tv_account_hint);
        mPhotoImageView = (ImageView) contentView.findViewById(R.id.iv_photo);

        mProgressBar = (ProgressBar) contentView.findViewById(R.id.pb_using_space);
        mSpaceStateTextView = (TextView) contentView.findViewById(R.id.tv_user_space);
        mSpaceView = contentView.findViewById(R.id.rl_using_space);

        contentView.findViewById(R.id.rl_photo).setOnClickListener(mOnClickListener);
    }

    /**
     * Switches the photo view to the signed-in frame, sized to that drawable, shows the hint line,
     * then asks mInitHelper for the photo.
     */
    private void setAccountInfo() {
        mAccountTextView.setText(OcloudAccountAgent.getNameByProvider(mContext));

        Drawable background = PriraVelApplication.mResources.getDrawable(R.drawable.bg_photo_login_exp);
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) mPhotoImageView
                .getLayoutParams();
        relativeLayoutParams.width = background.getIntrinsicWidth();
        relativeLayoutParams.height = background.getIntrinsicHeight();
        mPhotoImageView.setLayoutParams(relativeLayoutParams);
        mPhotoImageView.setBackground(background);

        mHintTextView.setVisibility(View.VISIBLE);

        mInitHelper.getPhoto(mContext, new MainActivityInitHelper.PhotoListener() {
            @Override
            public void onSucess(final Bitmap bitmap) {
                // The listener may be called off the main thread, so the bitmap is posted to the
                // main looper before it touches the view.
                Handler handler = new Handler(mContext.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPhotoImageView.setImageBitmap(bitmap);
                    }
                });
            }
        });

    }

    /**
     * Fills the bar and the "remaining/total" text; spacePro counts used space in thousandths of
     * the total. If FloatDivUtil.div returns 0.25 for 2.5 GB left of 10 GB, progress is 1000 - 250
     * = 750.
     */
    private void showBaiduSpace(long total, long last) {
        String totalSpace = "";
        String lastSpace = "";
        int spacePro = 0;

        // Only the exact pair (-1, -1), which show() reads as defaults, selects the placeholder;
        // both values are written together in onPostExecute.
        if (-1 == total && -1 == last) {
            totalSpace = "-G";
            lastSpace = "-G";
            spacePro = 0;
        } else {
            totalSpace = Formatter.formatFileSize(mContext, total);
            lastSpace = Formatter.formatFileSize(mContext, last);
            spacePro = 1000 - (int) (1000f * FloatDivUtil.div(last, total, 3));
        }

        mProgressBar.setProgress(spacePro);
        mSpaceStateTextView.setText(lastSpace + "/" + totalSpace);
    }

    /**
     * Chooses the intent by the version codes of the two account services: when both are 230 or
     * more it selects the account for app id 2011 by name, otherwise it opens the
     * function-navigation screen. Each intent gets SINGLE_TOP and NEW_TASK.
     */
    private void jumpToKekeCenter() {
        Intent intent = null;
        if ((AccountAgent.getUserCenterVersionCode(mContext) >= 230 && AccountAgent
                .getUCServiceVersionCode(mContext) >= 230)) {
            String appId = String.valueOf(2011);
            if (AccountAgent.isLogin(mContext, appId)) {
                intent = new Intent("oppo.intent.action.select.account");
                String mAccountName = AccountAgent.getNameByProvider(mContext, appId);
                intent.putExtra("AccountName", mAccountName);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else {
            if (AccountAgent.isLogin(mContext)) {
                intent = new Intent("oppo.intent.action.functionnavigation");
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        ((MainActivity) mContext).startActivityAppOut(intent);
    }

    /**
     * A new task per call, because an AsyncTask can execute only once; the Context array is empty
     * since doInBackground reads mContext.
     */
    private void getQuota() {
        GetStorageAsyncTask getStorage = new GetStorageAsyncTask();
        getStorage.execute(new Context[] {});
    }

    /**
     * Fetches the quota on a background thread and applies it on the main thread in onPostExecute.
     */
    public class GetStorageAsyncTask extends AsyncTask<Context, Integer, HttpEngine.StorageData> {
        @Override
        protected HttpEngine.StorageData doInBackground(Context... params) {
            Log.d("CloudService", "doInBackground");
            HttpEngine.StorageData result = HttpEngine.getStorageInfo(mContext);
            return result;
        }

        @Override
        protected void onPostExecute(HttpEngine.StorageData dataResult) {
            Log.d("CloudService", "onPostExecute");
            // A null result leaves the bar and saved values untouched. Used is capped at the quota
            // so remaining never goes negative: quota 5 with used 7 gives remaining 0.
            long totalSize = 0;
            long usedSize = 0;
            long lastSize = 0;
            if (dataResult != null) {
                totalSize = Long.parseLong(dataResult.quota);
                usedSize = Long.parseLong(dataResult.used);
                if (totalSize < usedSize) {
                    usedSize = totalSize;
                }

                Log.d("CloudService", "totalSize = " + totalSize + ", usedSize = " + usedSize);

                lastSize = totalSize - usedSize;
                // Saved so the next show() can draw these numbers before its own query returns.
                PrefUtil.setLongData(PrefUtil.P_BAIDU_TOTAL_SPACE, totalSize);
                PrefUtil.setLongData(PrefUtil.P_BAIDU_LAST_SPACE, lastSize);

                showBaiduSpace(totalSize, lastSize);
            }
            super.onPostExecute(dataResult);
        }
    }
}
