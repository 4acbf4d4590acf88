package com.ixvoza.frt.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Only the three-argument constructor applies the font; views built with the one- or two-argument
 * constructors keep the default typeface.
 */
public class FRTEditTextTrebuchetMS extends EditText {

    public FRTEditTextTrebuchetMS(final Context context) {
        super(context);
    }

    public FRTEditTextTrebuchetMS(Context context, AttributeSet attrs) {
        super(context, attrs);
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
