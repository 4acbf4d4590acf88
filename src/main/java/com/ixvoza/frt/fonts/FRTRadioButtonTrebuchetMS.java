package com.ixvoza.frt.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * The font is applied only by the three-argument constructor; the other constructors leave the
 * default typeface in place.
 */
public class FRTRadioButtonTrebuchetMS extends RadioButton {

    public FRTRadioButtonTrebuchetMS(Context context) {
        super(context);
    }

    public FRTRadioButtonTrebuchetMS(Context context, AttributeSet attrs) {
        super(context, attrs);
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
