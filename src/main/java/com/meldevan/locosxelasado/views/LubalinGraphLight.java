/*
 * A TextView whose three constructors each call init(), which loads a font file from the app's
 * assets and sets it as the view's typeface, so layouts get the font without code.
 */
package com.meldevan.locosxelasado.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class LubalinGraphLight extends TextView {
    public LubalinGraphLight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LubalinGraphLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LubalinGraphLight(Context context) {
        super(context);
        init();
    }

    public void init() {

        // Each view instance creates a new Typeface from the asset file, with nothing cached
        // between instances.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
                "Lubalin Graph XLight Regular.ttf");
        Typeface tf2 = Typeface.createFromAsset(getContext().getAssets(),
                "LubalinGraphMediumBT.ttf");
        setTypeface(tf);

    }

}
