/*
 * A TextView whose three constructors each call init(), which loads a font from the app's assets
 * and sets it as the typeface, so layouts use it without code.
 */
package com.meldevan.locosxelasado.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MavenProMediumTextView extends TextView {
    public MavenProMediumTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MavenProMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MavenProMediumTextView(Context context) {
        super(context);
        init();
    }

    public void init() {

        Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
                "MavenPro-Medium.ttf");
        // With no style argument, the text uses the font's own weight.
        setTypeface(tf);

    }

}
