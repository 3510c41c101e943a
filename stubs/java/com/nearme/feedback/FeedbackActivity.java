/*
 * Stand-in for the feedback SDK's page: a plain field to write feedback in (layout feedback_activity).
 */
package com.nearme.feedback;

import android.app.Activity;
import android.os.Bundle;

import com.nearme.priravel.R;

public class FeedbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
    }
}
