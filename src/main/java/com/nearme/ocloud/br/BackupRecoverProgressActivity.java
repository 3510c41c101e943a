/*
 * Shows a live, grouped list of per-item progress for the backup or recover work that WorkQueue is
 * currently running, and titles the screen and button by that work's type. BRStateManager supplies
 * the category titles and per-category BRinfo lists, and BRAdapter flattens them into one list in
 * which the first row of each category also shows its heading. The listener is attached only
 * between onStart and onStop. It refreshes rows, scrolls to the position it is given and marks the
 * button completed when all work ends. The button closes the screen only once WorkQueue no longer
 * reports running, while the exit callback closes it at any time.
 */
package com.nearme.ocloud.br;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nearme.priravel.R;
import com.nearme.ocloud.activity.BaseActivity;
import com.nearme.ocloud.br.manager.BRStateManager;
import com.nearme.ocloud.br.manager.WorkQueue;
import com.nearme.ocloud.br.modle.BRinfo;
import com.nearme.priravel.ctx.PriraVelApplication;
import com.nearme.ocloud.util.ExitEventObserver;
import com.oppo.widget.support.view.CommToast;

import java.util.List;

public class BackupRecoverProgressActivity extends BaseActivity implements ExitEventObserver {
    private ListView mListView;
    private Button mButton;

    private BRAdapter mBRAdapter;

    private CommToast mCommToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onSaveInstanceState always stores a BE_KILLED flag, so when isBeKilled reports true for
        // the restored bundle the screen finishes at once instead of rebuilding its views and
        // adapter.
        if (isBeKilled(savedInstanceState)) {
            finish();
        } else {
            setContentView(R.layout.br_progress_activity);

            mButton = (Button) findViewById(R.id.btn_ok);
            // work type 0 is backup, anything else is recover
            if (WorkQueue.getInstance().currentWorkType() == 0) {
                setTitle(R.string.menu_backup);
                mButton.setText(R.string.backuping);
            } else {
                setTitle(R.string.menu_recover);
                mButton.setText(R.string.recovering);
            }

            mListView = (ListView) findViewById(R.id.lv_progress);
            // The adapter keeps the lists returned here, so later changes to their items show up
            // on notifyDataSetChanged; the per-group start offsets, however, are fixed at this
            // point.
            mBRAdapter = new BRAdapter(BRStateManager.getInstance().getTitles(), BRStateManager.getInstance().getBRLists());
            mListView.setAdapter(mBRAdapter);

            mCommToast = new CommToast(this);

            // Registers this screen as an exit observer so onExit can close it; onDestroy removes
            // the registration.
            PriraVelApplication.register(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Listening only while started means no UI updates reach a stopped screen; a completion
        // missed meanwhile is caught by the state check in onResume.
        BRStateManager.getInstance().addDataSetChangedListener(mOnDataSetChangedListener);
    }

    @Override
    protected void onStop() {
        super.onStop();

        BRStateManager.getInstance().removeDataSetChangedListener(mOnDataSetChangedListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PriraVelApplication.unRegister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // state 17 means a work is still running
        if (WorkQueue.getInstance().getCurrentState() != WorkQueue.STATE_RUNNING) {
            // Covers work that ended while the listener was detached, since onAllWorkCompleted
            // would not have been delivered then.
            mButton.setText(R.string.completed);
        }
    }

    /**
     * Click handler for the button: while WorkQueue still reports running the click is ignored, so
     * the screen cannot be left this way until the work ends.
     */
    public void ok(View v) {
        if (WorkQueue.getInstance().getCurrentState() != WorkQueue.STATE_RUNNING) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Every saved bundle carries this flag, which is what lets onCreate tell a recreated
        // instance from a fresh launch.
        outState.putBoolean("BE_KILLED", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onExit() {
        finish();
    }

    /**
     * Held in a field so the same instance can be added in onStart and removed in onStop; its
     * callbacks update the adapter, the button and the list directly.
     */
    private BRStateManager.OnDataSetChangedListener mOnDataSetChangedListener = new BRStateManager.OnDataSetChangedListener() {
        @Override
        public void onDataSetChanged() {
            mBRAdapter.notifyDataSetChanged();
        }

        @Override
        public void onAllWorkCompleted(int workType) {
            mButton.setText(R.string.completed);

            int strId = 0;
            // workType 0 selects the backup-completed message and 1 the recover-completed message.
            switch (workType) {
                case 0:
                    strId = R.string.backup_completed;
                    break;

                case 1:
                    strId = R.string.recover_completed;
                    break;

                default:
                    break;
            }

            if (-1 != strId) {
                mCommToast.showMessage(strId);
            }

        } 

        @Override
        public void newPositon(int newPosition) {
            // newPosition is passed straight to the ListView, so it is a flattened row index
            // across all categories, not an index within one category.
            mListView.smoothScrollToPosition(newPosition);
        }
    };

    /**
     * Flattens the categories into one ListView: rows are the BRinfo items of every category in
     * order, and mStartPositons holds the flat index of each category's first item. For sizes [3,
     * 0, 2] the offsets are [0, 3, 3] and getCount returns 5.
     */
    private class BRAdapter extends BaseAdapter {

        private List<String> mCategoryTitle;
        private List<List<BRinfo>> mBRLists;
        private int[] mStartPositons;

        public BRAdapter(List<String> categoryTitle, List<List<BRinfo>> brLists) {
            mCategoryTitle = categoryTitle;
            mBRLists = brLists;

            mStartPositons = new int[categoryTitle.size()];

            for (int i = 0; i < mStartPositons.length; i++) {
                mStartPositons[i] = getPreGroupTotalSize(i);
            }
        }

        /**
         * Sums the sizes of all groups before the given one, which is the flat index of that
         * group's first item; group 0 gives 0.
         */
        private int getPreGroupTotalSize(int group) {
            int total = 0;
            if (0 != group) {
                for (int i = 0; i < group; i++) {
                    total += mBRLists.get(i).size();
                }
            }

            return total;
        }

        @Override
        public int getCount() {
            int total = 0;

            // A null outer list or a null category adds nothing to the count.
            if (null != mBRLists) {
                for (List<BRinfo> lists : mBRLists) {
                    if (null != lists) {
                        total += lists.size();
                    }
                }
            }

            return total;
        }

        @Override
        public BRinfo getItem(int position) {
            int group = 0;
            int groupPosition;
            // Scanning from the last group picks the highest group whose start is at or before
            // position. With offsets [0, 3, 3], position 3 resolves to group 2, skipping the empty
            // group 1 that shares its start, and position 4 maps to item 1 of group 2.
            for (int i = mStartPositons.length - 1; i >= 0; i--) {
                if ((position - mStartPositons[i]) >= 0) {
                    group = i;
                    break;
                }
            }
            groupPosition = position - getPreGroupTotalSize(group);
            return mBRLists.get(group).get(groupPosition);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns the group whose first item sits at position, or -1 for any other row. The
         * backward scan lets a non-empty group win over an empty one with the same offset, so for
         * sizes [3, 0, 2] the heading of group 1 is never shown.
         */
        private int isTitlePosition(int position) {
            int group = -1;

            for (int i = mStartPositons.length - 1; i >= 0; i--) {
                if (position == mStartPositons[i]) {
                    group = i;
                    break;
                }
            }

            return group;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (null == convertView) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.br_progress_item, null);
                viewHolder = new ViewHolder();
                viewHolder.categoryTitleArea = convertView.findViewById(R.id.ll_category_title);
                viewHolder.categoryTitle = (TextView) convertView.findViewById(R.id.category_title);
                viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.category_item_title);
                viewHolder.hintTextView = (TextView) convertView.findViewById(R.id.category_item_state);
                viewHolder.percentView = (TextView) convertView.findViewById(R.id.tv_percent);
                viewHolder.stateImageView = (ImageView) convertView.findViewById(R.id.br_state);

                // Sizes the state icon to the success drawable's intrinsic size once per inflated
                // row, so the icons set later are drawn in a box of that size.
                Drawable drawable = getResources().getDrawable(R.drawable.sucessed);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.stateImageView.getLayoutParams();
                params.width = drawable.getIntrinsicWidth();
                params.height = drawable.getIntrinsicHeight();
                viewHolder.stateImageView.setLayoutParams(params);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            BRinfo brInfo = getItem(position);

            viewHolder.titleTextView.setText(brInfo.getTitle());
            viewHolder.hintTextView.setText(brInfo.getHint());

            // The first row of each category also carries that category's heading; other rows use
            // GONE so a recycled view takes no space for it.
            int group = isTitlePosition(position);
            if (-1 != group) {
                viewHolder.categoryTitleArea.setVisibility(View.VISIBLE);
                viewHolder.categoryTitle.setText(mCategoryTitle.get(group));
            } else {
                viewHolder.categoryTitleArea.setVisibility(View.GONE);
            }


            // Rows are recycled, so the icon is hidden first and each state sets what it needs. -1
            // hides the percentage, 0 shows it, 1 shows it with the success icon, 2 shows the
            // failure icon without a percentage, and 3 shows a fixed 0%.
            viewHolder.stateImageView.setVisibility(View.INVISIBLE);
            switch (brInfo.getState()) {
                case -1:
                    viewHolder.percentView.setVisibility(View.GONE);
                    break;

                case 0:
                    viewHolder.percentView.setVisibility(View.VISIBLE);
                    viewHolder.percentView.setText(brInfo.getPercent() + "%");
                    break;

                case 1:
                    viewHolder.percentView.setVisibility(View.VISIBLE);
                    viewHolder.percentView.setText(brInfo.getPercent() + "%");
                    viewHolder.stateImageView.setVisibility(View.VISIBLE);
                    viewHolder.stateImageView.setImageResource(R.drawable.sucessed);
                    break;

                case 2:
                    viewHolder.percentView.setVisibility(View.GONE);
                    viewHolder.stateImageView.setVisibility(View.VISIBLE);
                    viewHolder.stateImageView.setImageResource(R.drawable.failed);
                    break;

                case 3:
                    viewHolder.percentView.setVisibility(View.VISIBLE);
                    viewHolder.percentView.setText("0%");
                    break;

                default:
                    break;
            }

            return convertView;
        }

        private class ViewHolder {
            private View categoryTitleArea;
            private TextView categoryTitle;
            private TextView titleTextView;
            private TextView percentView;
            private TextView hintTextView;
            private ImageView stateImageView;
        }
    }

}
