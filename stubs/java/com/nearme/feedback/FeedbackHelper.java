/*
 * Stand-in for the outside feedback SDK: openFeedback shows its feedback page (FeedbackActivity).
 */
package com.nearme.feedback;

import android.app.Activity;
import android.content.Intent;

public class FeedbackHelper {

    public static void openFeedback(Activity activity) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }
}
