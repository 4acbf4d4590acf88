package com.ixvoza.frt.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The two-argument (layout) and three-argument constructors apply the font; views built with the
 * one-argument constructor keep the default typeface.
 */
public class FRTEditTextTrebuchetMS extends EditText {

    public FRTEditTextTrebuchetMS(final Context context) {
        super(context);
    }

    public FRTEditTextTrebuchetMS(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTrebuchetFont();
    }

    public FRTEditTextTrebuchetMS(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTrebuchetFont();
    }

    private void applyTrebuchetFont(){
        if (!isInEditMode())
            this.setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts/Trebuchet MS.ttf"),Typeface.NORMAL);
    }
}
