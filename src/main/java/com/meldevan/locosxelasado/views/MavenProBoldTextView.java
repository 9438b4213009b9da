/*
 * A TextView whose three constructors each call init(), which loads a font from the app's assets
 * and applies it with bold style to every instance.
 */
package com.meldevan.locosxelasado.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MavenProBoldTextView extends TextView {
    public MavenProBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MavenProBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MavenProBoldTextView(Context context) {
        super(context);
        init();
    }

    public void init() {
        
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
                "MavenPro-Bold.ttf");
        
        // Passing BOLD asks TextView for bold style on the loaded font, and TextView simulates
        // bold if the typeface does not already carry it.
        setTypeface(tf, Typeface.BOLD);
        
    }

}
