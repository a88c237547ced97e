/*
 * Rebuilds its children as count image views, each STAR_SIZE square, and colours each one with a
 * new oval drawable: amber for filled places, light grey for empty ones.
 */
package com.lk361.flutter_plugin_amp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of star places, some of them filled.
 */
public class RatingBar extends LinearLayout {
    /**
     * In pixels, since LayoutParams takes raw pixel sizes.
     */
    private static final int STAR_SIZE = 12;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStarCount(int count) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            addView(new ImageView(getContext()), new LayoutParams(STAR_SIZE, STAR_SIZE));
        }
        setStar(0);
    }

    /** Fills the first count places. */
    public void setStar(int count) {
        // With five places, setStar(3) fills the first three and greys two; zero or less greys all
        // of them, and a count above the child count fills all of them.
        for (int i = 0; i < getChildCount(); i++) {
            ShapeDrawable star = new ShapeDrawable(new OvalShape());
            star.getPaint().setColor(i < count ? Color.rgb(255, 179, 0) : Color.LTGRAY);
            ((ImageView) getChildAt(i)).setImageDrawable(star);
        }
    }
}
