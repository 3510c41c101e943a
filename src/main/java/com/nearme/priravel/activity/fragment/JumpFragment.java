/*
 * Shows a screen of three tappable entries, each of which hands off to a MainActivity method with
 * a null argument, so the fragment only works inside MainActivity. It also hides a tip view when
 * the device region property reads "MX".
 */
package com.nearme.priravel.activity.fragment;

import android.os.Bundle;
import android.os.SystemProperties;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nearme.priravel.R;
import com.nearme.ocloud.activity.MainActivity;
import com.nearme.ocloud.util.PrefUtil;

public class JumpFragment extends Fragment {
    /**
     * One listener is shared by all three entries and picks the target by view id. The cast means
     * the host activity must be a MainActivity, or a tap throws ClassCastException.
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
                default:
                    break;
            }
        }
    };

    /**
     * The fragment takes no arguments, so a plain new instance is enough.
     */
    public static JumpFragment newInstance() {
        JumpFragment jumpFragment = new JumpFragment();
        return jumpFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jump_fragment, container, false);
        view.findViewById(R.id.tv_jump_contact).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.tv_jump_sm).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.tv_jump_findphone).setOnClickListener(mOnClickListener);
        TextView mAmazonTipView=(TextView) view.findViewById(R.id.tv_amazon_tip);
        // The property falls back to "CN" when it is unset, so the tip stays visible unless the
        // region is explicitly "MX", in any letter case.
        if ("MX".equalsIgnoreCase(SystemProperties.get("persist.sys.oppo.region", "CN"))) {
            mAmazonTipView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        PrefUtil.getIntData("p_last_score", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
