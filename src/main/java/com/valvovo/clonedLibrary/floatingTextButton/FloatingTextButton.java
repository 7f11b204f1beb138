package com.valvovo.clonedLibrary.floatingTextButton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.valvovo.beta.R;

/**
 * A floating button with a text: a pill in the accent colour, raised above the content.
 */
public class FloatingTextButton extends Button {

    public FloatingTextButton(Context context) {
        this(context, null);
    }

    public FloatingTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(getResources().getColor(R.color.colorAccent, null));
        background.setCornerRadius(28 * density);
        setBackground(background);
        setTextColor(Color.WHITE);
        setPadding((int) (20 * density), (int) (12 * density), (int) (20 * density), (int) (12 * density));
        // the default button animator would reset the elevation on every press
        setStateListAnimator(null);
        setElevation(6 * density);
    }
}
