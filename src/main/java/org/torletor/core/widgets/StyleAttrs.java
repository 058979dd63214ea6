package org.torletor.core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.util.function.Function;

/**
 * Reads optional layout attributes of the core widgets by attribute name, so the widgets do not
 * depend on declare-styleable resources of their own. An attribute is found by its local name
 * whatever namespace it is written in ("app:cornerRadius" and "cornerRadius" both match); values
 * may be literals or resource references. The app declares the custom attributes it uses in its
 * own attrs.xml (or uses attributes that a library already declares).
 */
public final class StyleAttrs {

    private StyleAttrs() {
    }

    /**
     * Dimension in px, or {@code def} when none of the names is present.
     */
    public static float getDimension(Context context, AttributeSet attrs, float def, String... names) {
        int index = find(attrs, names);
        if (index < 0) {
            return def;
        }
        int attrId = attrs.getAttributeNameResource(index);
        if (attrId != 0) {
            return styled(context, attrs, attrId, def, array -> array.getDimension(0, def));
        }
        int resId = attrs.getAttributeResourceValue(index, 0);
        if (resId != 0) {
            try {
                return context.getResources().getDimension(resId);
            } catch (RuntimeException e) {
                return def;
            }
        }
        return parseDimension(context, attrs.getAttributeValue(index), def);
    }

    /**
     * Colour, or {@code def} when none of the names is present.
     */
    public static int getColor(Context context, AttributeSet attrs, int def, String... names) {
        int index = find(attrs, names);
        if (index < 0) {
            return def;
        }
        int attrId = attrs.getAttributeNameResource(index);
        if (attrId != 0) {
            return styled(context, attrs, attrId, def, array -> array.getColor(0, def));
        }
        try {
            int resId = attrs.getAttributeResourceValue(index, 0);
            if (resId != 0) {
                return context.getResources().getColor(resId);
            }
            return Color.parseColor(attrs.getAttributeValue(index).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /**
     * Text, or null when none of the names is present.
     */
    public static CharSequence getText(Context context, AttributeSet attrs, String... names) {
        int index = find(attrs, names);
        if (index < 0) {
            return null;
        }
        int attrId = attrs.getAttributeNameResource(index);
        if (attrId != 0) {
            return styled(context, attrs, attrId, null, array -> array.getText(0));
        }
        int resId = attrs.getAttributeResourceValue(index, 0);
        if (resId != 0) {
            return context.getText(resId);
        }
        return attrs.getAttributeValue(index);
    }

    /**
     * Resource id (e.g. a drawable), or 0 when none of the names is present.
     */
    public static int getResourceId(Context context, AttributeSet attrs, String... names) {
        int index = find(attrs, names);
        if (index < 0) {
            return 0;
        }
        int attrId = attrs.getAttributeNameResource(index);
        if (attrId != 0) {
            return styled(context, attrs, attrId, 0, array -> array.getResourceId(0, 0));
        }
        return attrs.getAttributeResourceValue(index, 0);
    }

    /**
     * Reads a declared attribute through the theme; {@code def} when its value has the wrong type.
     */
    private static <T> T styled(Context context, AttributeSet attrs, int attrId, T def, Function<TypedArray, T> read) {
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{attrId});
        try {
            return read.apply(array);
        } catch (RuntimeException e) {
            return def;
        } finally {
            array.recycle();
        }
    }

    /**
     * Index of the first attribute whose local name equals one of the names, or -1.
     */
    private static int find(AttributeSet attrs, String... names) {
        if (attrs == null || names == null) {
            return -1;
        }
        for (String name : names) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String attrName = attrs.getAttributeName(i);
                if (attrName == null) {
                    continue;
                }
                int colon = attrName.indexOf(':');
                if (colon >= 0) {
                    attrName = attrName.substring(colon + 1);
                }
                if (attrName.equals(name)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Parses "8dp", "8dip", "8.5sp" or "8px"; a plain number is taken as px.
     */
    private static float parseDimension(Context context, String value, float def) {
        if (value == null) {
            return def;
        }
        String text = value.trim().toLowerCase();
        int unit = TypedValue.COMPLEX_UNIT_PX;
        String number = text;
        if (text.endsWith("dip")) {
            unit = TypedValue.COMPLEX_UNIT_DIP;
            number = text.substring(0, text.length() - 3);
        } else if (text.endsWith("dp")) {
            unit = TypedValue.COMPLEX_UNIT_DIP;
            number = text.substring(0, text.length() - 2);
        } else if (text.endsWith("sp")) {
            unit = TypedValue.COMPLEX_UNIT_SP;
            number = text.substring(0, text.length() - 2);
        } else if (text.endsWith("px")) {
            number = text.substring(0, text.length() - 2);
        }
        try {
            return TypedValue.applyDimension(unit, Float.parseFloat(number.trim()),
                    context.getResources().getDisplayMetrics());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
