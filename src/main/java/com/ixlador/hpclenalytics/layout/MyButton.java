package com.ixlador.hpclenalytics.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.ixlador.hpclenalytics.Utils.FontCache;

/**
 * Button whose text is always drawn in Comfortaa-Regular.ttf. Every constructor ends by applying
 * it, so a new constructor must do the same or views built through it keep the theme font.
 */
public class MyButton extends Button {

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public MyButton(Context context) {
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
     * @see #MyButton(Context, android.util.AttributeSet, int)
     */
    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is called after super has read attrs, so this font wins over any fontFamily,
        // typeface or style font given in the XML.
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
     * @see #MyButton(Context, android.util.AttributeSet)
     */
    public MyButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context);
    }

    /**
     * The font is looked up by asset file name through FontCache on each construction. The same
     * name appears in MyEditText and MyTextView, so renaming the font file means changing all
     * three.
     */
    private void applyCustomFont(Context context) {
        Typeface customFont = FontCache.getTypeface("Comfortaa-Regular.ttf", context);
        setTypeface(customFont);
    }
}
