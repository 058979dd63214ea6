// Stand-in for GeneralRoundView (not served here): a LinearLayout whose corners are rounded
// (content clipped to the rounded outline). The radius comes from a dimension attribute named
// corner_radius in the layout (read by name); default 0.
package com.minminaya.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

public class GeneralRoundLinearLayout extends LinearLayout {

    private float cornerRadius;

    public GeneralRoundLinearLayout(Context context) {
        this(context, null);
    }

    public GeneralRoundLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeneralRoundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                int attrId = attrs.getAttributeNameResource(i);
                if (attrId != 0 && "corner_radius".equals(attrs.getAttributeName(i))) {
                    TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrId});
                    cornerRadius = a.getDimension(0, 0f);
                    a.recycle();
                }
            }
        }
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
        setClipToOutline(cornerRadius > 0);
    }
}
