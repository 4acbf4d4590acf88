package com.ixvoza.frt.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * The font is applied by the two-argument (layout) and three-argument constructors; the
 * one-argument constructor leaves the default typeface in place.
 */
public class FRTRadioButtonTrebuchetMS extends RadioButton {

    public FRTRadioButtonTrebuchetMS(Context context) {
        super(context);
    }

    public FRTRadioButtonTrebuchetMS(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTrebuchetFont();
    }

    public FRTRadioButtonTrebuchetMS(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTrebuchetFont();
    }

    private void applyTrebuchetFont(){
        if (!isInEditMode())
            setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts/Trebuchet MS.ttf"),Typeface.NORMAL);
    }
}
