/*
 * Button that draws its text in the Trebuchet MS font loaded from the app's assets; each of its
 * three constructors applies the font.
 */
package com.ixvoza.frt.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class FRTButtonTrebuchetMS extends Button {

    public FRTButtonTrebuchetMS(Context context) {
        super(context);
        applyTrebuchetFont();
    }

    public FRTButtonTrebuchetMS(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTrebuchetFont();
    }

    public FRTButtonTrebuchetMS(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTrebuchetFont();
    }

    private void applyTrebuchetFont(){
        // In layout-editor edit mode the asset font is skipped and the default typeface stays.
        // Otherwise each view creates its own Typeface from the asset file.
        if (!isInEditMode())
            setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts/Trebuchet MS.ttf"),Typeface.NORMAL);
    }
}
