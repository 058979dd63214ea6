/*
 * Lays out a title bar as a FrameLayout with three children added in code: a back ImageView at the
 * start, a centred single-line title, and a horizontal container at the end for text buttons. The
 * constructor reads optional layout attributes through StyleAttrs. onMeasure forces a 48dp content
 * height unless the parent fixes it. The back button and the attribute-made right button route
 * clicks through the buttonHandler field, which they read on every click, so setButtonHandler
 * works before or after inflation. Buttons from addMenuItem call their item's own callback
 * instead.
 */
package org.torletor.core.widgets.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.torletor.core.tools.DimensionHelper;
import org.torletor.core.widgets.StyleAttrs;

/**
 * Title bar built in code: a back button on the left, the title in the centre and text buttons
 * on the right (an optional right button plus any added {@link TitleMenuItem}s).
 * <p>
 * Layout attributes (all optional, read by name, see {@link StyleAttrs}): {@code android:text}
 * or {@code titleText} for the title, {@code rightText} for a right button (its clicks go to
 * {@link ButtonHandler#onRightClick}), {@code leftIcon} to replace the back arrow, and
 * {@code showLeft="false"} to hide the back button.
 * <p>
 * The back button gets the app's view id {@code ivTitleBarLeft} when the app defines it (looked
 * up by name), so screens can find it with {@code findViewById(R.id.ivTitleBarLeft)}. Without a
 * {@link ButtonHandler}, the back button calls onBackPressed of the hosting activity.
 */
public class TitleBar extends FrameLayout {

    /**
     * Shared by the back arrow, the title and every text button so they match.
     */
    private static final int TEXT_COLOR = Color.parseColor("#FF333333");

    private final ImageView leftButton;
    private final TextView titleView;
    private final LinearLayout rightContainer;
    /**
     * Set only when the rightText attribute is non-empty, so it stays null otherwise.
     */
    private TextView rightButton;
    /**
     * Null until setButtonHandler is called; while null, the back button falls back to the hosting
     * activity and the right button does nothing.
     */
    private ButtonHandler buttonHandler;

    public TitleBar(@NonNull Context context) {
        this(context, null);
    }

    public TitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Width of the back button, reused below to reserve title margins.
        int buttonSize = DimensionHelper.dip2px(44);

        leftButton = new ImageView(context);
        int leftId = context.getResources().getIdentifier("ivTitleBarLeft", "id", context.getPackageName());
        // getIdentifier returns 0 when the app defines no such id; a generated id still gives the
        // view a unique id in that case.
        leftButton.setId(leftId != 0 ? leftId : View.generateViewId());
        leftButton.setScaleType(ImageView.ScaleType.CENTER);
        // A result of 0 is treated as no icon given, so the drawn arrow is used.
        int leftIcon = StyleAttrs.getResourceId(context, attrs, "leftIcon");
        if (leftIcon != 0) {
            leftButton.setImageResource(leftIcon);
        } else {
            leftButton.setImageDrawable(new BackArrowDrawable(TEXT_COLOR, DimensionHelper.dip2px(2)));
        }
        leftButton.setContentDescription("返回");
        // The lambda reads buttonHandler at click time rather than capturing it, so a handler set
        // later still takes effect.
        leftButton.setOnClickListener(v -> {
            if (buttonHandler != null) {
                buttonHandler.onLeftClick(v);
            } else {
                // The view's context may be a wrapper such as a theme wrapper rather than the
                // activity itself, hence the unwrapping; when no activity is found the click does
                // nothing.
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        CharSequence showLeft = StyleAttrs.getText(context, attrs, "showLeft");
        // Only the exact text "false" hides the button; an absent attribute or any other value
        // leaves it visible. contentEquals compares characters whatever CharSequence type the
        // attribute returns.
        if (showLeft != null && "false".contentEquals(showLeft)) {
            leftButton.setVisibility(GONE);
        }
        addView(leftButton, new LayoutParams(buttonSize, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setTextColor(TEXT_COLOR);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Equal margins on both sides keep the title centred and make it ellipsize before reaching
        // the buttons: with buttonSize 44dp, each side reserves 44 + 16 = 60dp.
        titleParams.leftMargin = buttonSize + DimensionHelper.dip2px(16);
        titleParams.rightMargin = buttonSize + DimensionHelper.dip2px(16);
        addView(titleView, titleParams);
        CharSequence title = StyleAttrs.getText(context, attrs, "titleText", "text");
        // When neither attribute name is present, the title stays empty until setTitleText.
        if (title != null) {
            titleView.setText(title);
        }

        rightContainer = new LinearLayout(context);
        rightContainer.setOrientation(LinearLayout.HORIZONTAL);
        rightContainer.setGravity(Gravity.CENTER_VERTICAL);
        // Children are laid out left to right in the order added, so the rightText button, made
        // here, always precedes any menu items added later.
        addView(rightContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
        CharSequence rightText = StyleAttrs.getText(context, attrs, "rightText");
        // isEmpty covers both a missing attribute (null) and an empty string, so neither creates a
        // button.
        if (!TextUtils.isEmpty(rightText)) {
            rightButton = createTextButton(rightText);
            rightButton.setOnClickListener(v -> {
                if (buttonHandler != null) {
                    buttonHandler.onRightClick(v);
                }
            });
            rightContainer.addView(rightButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default height 48dp unless the layout fixes it.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Vertical padding is added on top of the 48dp, so a bar with 24dp top padding
            // measures 72dp tall. An EXACTLY spec (fixed size or match_parent under a sized
            // parent) skips this branch and is kept.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(DimensionHelper.dip2px(48) + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    public void setButtonHandler(ButtonHandler buttonHandler) {
        this.buttonHandler = buttonHandler;
    }

    /**
     * Adds a text button on the right; a click calls the item's ClickCallback.
     */
    public void addMenuItem(final TitleMenuItem item) {
        // A null item is ignored rather than adding an empty button.
        if (item == null) {
            return;
        }
        // The title is copied once, so calling setTitle on the item afterwards does not change the
        // button.
        TextView button = createTextButton(item.getTitle());
        button.setOnClickListener(v -> {
            // The callback is looked up on each click, so setClickCallback after adding still
            // works, and a null callback makes the click a no-op.
            TitleMenuItem.ClickCallback callback = item.getClickCallback();
            if (callback != null) {
                callback.onClick();
            }
        });
        // Every call appends a new button, so adding the same item twice gives two buttons that
        // call the same callback.
        rightContainer.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * No vertical padding is set because callers give the button the container's full height;
     * callers attach their own click listeners.
     */
    private TextView createTextButton(CharSequence text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(TEXT_COLOR);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setGravity(Gravity.CENTER);
        int padding = DimensionHelper.dip2px(14);
        button.setPadding(padding, 0, padding, 0);
        return button;
    }

    /**
     * Activity is itself a ContextWrapper, so the instanceof check inside the loop catches it
     * while walking the getBaseContext chain. The loop ends with null once it reaches a context
     * that is not a wrapper.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * "<" arrow drawn with a path, so the bar needs no image resource.
     */
    private static class BackArrowDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        /**
         * Intrinsic size of 20dp; with ScaleType.CENTER the 44dp-wide button draws it at this size
         * without scaling.
         */
        private final int size = DimensionHelper.dip2px(20);

        BackArrowDrawable(int color, float strokeWidth) {
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            float w = bounds.width();
            float h = bounds.height();
            path.reset();
            path.moveTo(bounds.left + w * 0.65f, bounds.top + h * 0.15f);
            path.lineTo(bounds.left + w * 0.3f, bounds.top + h * 0.5f);
            path.lineTo(bounds.left + w * 0.65f, bounds.top + h * 0.85f);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT, because only the stroke is painted and the rest of the bounds stays
            // transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
