/*
 * An EditText that swaps in a bold typeface from the app's assets right after construction, so
 * input fields declared with it show that font with no extra code.
 */
package com.solravel.promossmartband.FONTS;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextFontBoldStyle extends EditText
{

    public EditTextFontBoldStyle(Context context)
    {
        super(context);
        init();
    }

    public EditTextFontBoldStyle(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public EditTextFontBoldStyle(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Called last in every constructor; the font file is read from assets again for each new view
     * instance.
     */
    private void init()
    {
        Typeface myFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/Microsoft JhengHei Bold.ttf");
        setTypeface(myFont);
    }
}
