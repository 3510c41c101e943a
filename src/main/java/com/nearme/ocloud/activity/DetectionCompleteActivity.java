/*
 * Hosts the detection result screen in a single fragment container. When the result fragment's
 * back button is pressed, it replaces that fragment with a ModifyFragment built from the same
 * detection list. Every saved state carries the BE_KILLED flag, so an activity restored after
 * being killed finishes at once instead of rebuilding its fragments.
 */
package com.nearme.ocloud.activity;

import android.os.Bundle;
import android.view.Window;

import com.nearme.priravel.R;
import com.nearme.ocloud.activity.fragment.DetectionResultFragment;
import com.nearme.priravel.activity.fragment.ModifyFragment;
import com.nearme.ocloud.detection.BaseDetection;

import java.util.List;

public class DetectionCompleteActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView because window features must be
        // requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // True only for a restore from the state saved below; a fresh launch builds the result
        // fragment.
        if(isBeKilled(savedInstanceState)) {
            finish();
        } else {
            setContentView(R.layout.detection_completed);
            DetectionResultFragment fragment = DetectionResultFragment.newInstance();
            fragment.setBackBtnClickListener(mBackBtnClickListener );
            getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_container,  fragment).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Always marks the saved state so that a later restore finishes the activity.
        outState.putBoolean(BE_KILLED, true);
        super.onSaveInstanceState(outState);
    }

    private DetectionResultFragment.BackBtnClickListener mBackBtnClickListener = new DetectionResultFragment.BackBtnClickListener() {
        @Override
        public void onClick(List<BaseDetection> detections) {
            // Uses replace, so the result fragment is removed from the container; no back stack
            // entry is added.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, ModifyFragment.newInstace(detections)).commit();
        }
    };
}
