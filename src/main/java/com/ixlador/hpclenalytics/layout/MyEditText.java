package com.ixlador.hpclenalytics.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ixlador.hpclenalytics.Utils.FontCache;

/**
 * EditText whose text and hint are always set in Comfortaa-Regular.ttf. Each constructor applies
 * the font last, and any constructor added later has to do the same.
 */
public class MyEditText extends EditText {

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public MyEditText(Context context) {
        super(context);
        // This runs after super, so it replaces whatever typeface the superclass set up.
        applyCustomFont(context);
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     * <p>
     * <p/>
     * The method onFinishInflate() will be called after all children have been
     * added.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     * @see #MyEditText(Context, android.util.AttributeSet, int)
     */
    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is applied after super has read attrs, so an XML fontFamily, typeface or style font
        // on this view is overridden.
        applyCustomFont(context);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style from a
     * theme attribute. This constructor of View allows subclasses to use their
     * own base style when they are inflating. For example, a Button class's
     * constructor would call this version of the super class constructor and
     * supply <code>R.attr.buttonStyle</code> for <var>defStyle</var>; this
     * allows the theme's button style to modify all of the base view attributes
     * (in particular its background) as well as the Button class's attributes.
     *
     * @param context  The Context the view is running in, through which it can
     *                 access the current theme, resources, etc.
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view. If 0, no style
     *                 will be applied (beyond what is included in the theme). This
     *                 may either be an attribute resource, whose value will be
     *                 retrieved from the current theme, or an explicit style
     *                 resource.
     * @see #MyEditText(Context, android.util.AttributeSet)
     */
    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context);
    }

    /**
     * The font is looked up by asset file name through FontCache. The same string is used in
     * MyButton and MyTextView, so all three must change together if the file is renamed.
     */
    private void applyCustomFont(Context context) {
        Typeface customFont = FontCache.getTypeface("Comfortaa-Regular.ttf", context);
        setTypeface(customFont);
    }
}
