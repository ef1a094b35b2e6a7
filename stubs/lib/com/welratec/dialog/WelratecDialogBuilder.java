// Stands for com.welratec.dialog.WelratecDialogBuilder, a dialog library that no registry serves:
// Android's AlertDialog.Builder whose title is shown in a chosen colour above a divider of a
// chosen colour (title view built in code).
package com.welratec.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WelratecDialogBuilder extends AlertDialog.Builder {

    private final Context mContext;
    private CharSequence mTitle;
    private Integer mTitleColor;
    private Integer mDividerColor;

    public WelratecDialogBuilder(Context context) {
        super(context);
        mContext = context;
    }

    /** A colour as Color.parseColor reads it, e.g. "#F5D719". */
    public WelratecDialogBuilder setDividerColor(String colorString) {
        mDividerColor = Color.parseColor(colorString);
        return this;
    }

    public WelratecDialogBuilder setTitleColor(String colorString) {
        mTitleColor = Color.parseColor(colorString);
        return this;
    }

    @Override
    public WelratecDialogBuilder setTitle(int titleId) {
        return setTitle(mContext.getText(titleId));
    }

    @Override
    public WelratecDialogBuilder setTitle(CharSequence title) {
        mTitle = title;
        super.setTitle(title);
        return this;
    }

    /** With a title, the dialog gets a title view of its own in the chosen colours. */
    @Override
    public AlertDialog create() {
        if (mTitle != null) {
            setCustomTitle(buildTitle());
        }
        return super.create();
    }

    private View buildTitle() {
        int padding = dp(16);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(mContext);
        title.setText(mTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setPadding(padding, padding, padding, padding);
        if (mTitleColor != null) {
            title.setTextColor(mTitleColor);
        }
        layout.addView(title);

        if (mDividerColor != null) {
            View divider = new View(mContext);
            divider.setBackgroundColor(mDividerColor);
            layout.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(2)));
        }
        return layout;
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics()));
    }
}
