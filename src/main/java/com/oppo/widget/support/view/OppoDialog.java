/*
 * Dialog subclass that only stores a background resource id and a layout id for subclasses to
 * read. Both getters return 0 for unset or non-positive ids.
 */
package com.oppo.widget.support.view;

import android.app.Dialog;
import android.content.Context;

public class OppoDialog extends Dialog {
	protected int mBackgroundResId;
	protected int mLayoutId;

	public OppoDialog(Context context) {
		super(context);
	}

	public OppoDialog(Context context, int id) {
		super(context, id);
	}

	public void setBackgroundResourse(int id) {
		mBackgroundResId = id;
	}
	
	public int getBackgroundResourse(){
		return (mBackgroundResId > 0 ? mBackgroundResId : 0);
	}
	
    public void setLayoutId(int id) {
        mLayoutId = id;
    }
    
    public int getLayoutId(int id) {
        return (mLayoutId > 0 ? mLayoutId : 0);
    }
}
