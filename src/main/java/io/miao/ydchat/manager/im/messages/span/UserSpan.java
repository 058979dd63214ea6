/*
 * Makes a span of text open the details page of the user whose id it holds when tapped. It draws
 * that text in its color, black unless one is passed, faked bold and without the default link
 * underline.
 */
package io.miao.ydchat.manager.im.messages.span;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import io.miao.ydchat.manager.PageGuider;

public class UserSpan extends ClickableSpan {
    private int color = Color.BLACK;
    private String userId;

    public UserSpan(String userId) {
        this.userId = userId;
    }

    public UserSpan(String userId, int color) {
        this.userId = userId;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        PageGuider.userDetails(widget.getContext(), userId);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        // Fake bold thickens the stroke, so no bold typeface has to be loaded.
        ds.setFakeBoldText(true);
        ds.setUnderlineText(false);
    }
}
