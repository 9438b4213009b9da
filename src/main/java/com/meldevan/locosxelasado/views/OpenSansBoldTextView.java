/*
 * A TextView that loads the OpenSans-Bold.ttf asset as its typeface from each of its three
 * constructors, so the font applies whether the view is inflated from XML or built in code.
 */
package com.meldevan.locosxelasado.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class OpenSansBoldTextView extends TextView {
    public OpenSansBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public OpenSansBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OpenSansBoldTextView(Context context) {
        super(context);
        init();
    }

    public void init() {
        
        // Each new view reads the font file from the assets again.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
                "OpenSans-Bold.ttf");
        
        // The bold style is requested on top of the bold face.
        setTypeface(tf, Typeface.BOLD);
        
    }

}
