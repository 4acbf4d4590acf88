/*
 * TextView that shows its text in the Trebuchet MS font from the app's assets. All three
 * constructors apply the font, whereas the edit-text and radio-button variants skip it in their
 * one-argument constructor.
 */
package com.ixvoza.frt.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FRTTextviewTrebuchetMS extends TextView {

    public FRTTextviewTrebuchetMS(final Context context) {
        super(context);
        applyTrebuchetFont();
    }

    public FRTTextviewTrebuchetMS(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        applyTrebuchetFont();
    }

    public FRTTextviewTrebuchetMS(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        applyTrebuchetFont();
    }

    private void applyTrebuchetFont(){
        // Skipped in layout-editor edit mode; otherwise each view loads its own Typeface from the
        // asset file.
        if (!isInEditMode())
            setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts/Trebuchet MS.ttf"),Typeface.NORMAL);
    }
}
