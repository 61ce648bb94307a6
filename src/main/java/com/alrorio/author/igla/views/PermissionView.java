/*
 * Built from layout XML through the two-argument constructor, it lays out a weighted label and a
 * button at its natural width in one row. Callers attach the click action and switch the button's
 * enabled state.
 */
package com.alrorio.author.igla.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrorio.author.igla.R;

/**
 * One permission row: the label given as android:text and a button that asks for it.
 */
public class PermissionView extends LinearLayout {
    private final Button actionButton;

    public PermissionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Reads only android:text, at index 0 of the one-element attribute array. A missing value
        // gives null, which TextView shows as empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        TextView label = new TextView(context);
        label.setText(a.getText(0));
        // Recycled right after the read, because a TypedArray must not be used once it is
        // recycled.
        a.recycle();
        // Width 0 with weight 1 lets the label take all the width the button leaves.
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        actionButton = new Button(context);
        actionButton.setText(R.string.fragment_permissions_action);
        addView(actionButton);
    }

    public void setActionClickListener(View.OnClickListener listener) {
        actionButton.setOnClickListener(listener);
    }

    public void setActionEnabled(boolean enabled) {
        actionButton.setEnabled(enabled);
    }
}
