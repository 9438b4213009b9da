/*
 * A TextView that sets its typeface to the BebasNeue.ttf font from the app's assets, whichever of
 * its three constructors builds it, from layout XML or from code.
 */
package com.meldevan.locosxelasado.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class BebasNeueTextView extends TextView {
    public BebasNeueTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BebasNeueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BebasNeueTextView(Context context) {
        super(context);
        init();
    }

    /**
     * Each constructor calls this only after super, since getContext() and setTypeface need the
     * view already built.
     */
    public void init() {
        
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
                "BebasNeue.ttf");
        
        setTypeface(tf);
        
    }

}
