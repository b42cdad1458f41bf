// Replacement for the com.giusy.component library: IndicatorView is a loading dialog shown by start() and closed by stop().
package com.giusy.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.veldalin.retail.R;

public class IndicatorView extends Dialog {

    // The activity the dialog belongs to, or null when built from another context.
    private Activity mActivity;

    public IndicatorView(Context context) {
        super(context, R.style.mydialog);
        mActivity = context instanceof Activity ? (Activity) context : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_indicator);
    }

    /** Shows the dialog unless its activity is finishing or destroyed (a dead window cannot show it). */
    public void start() {
        if (mActivity == null || !mActivity.isFinishing() && !mActivity.isDestroyed()) {
            show();
        }
    }

    /** A no-op when not showing or when the activity is destroyed (dismiss would throw on its gone window). */
    public void stop() {
        if (isShowing() && (mActivity == null || !mActivity.isDestroyed())) {
            dismiss();
        }
    }
}
