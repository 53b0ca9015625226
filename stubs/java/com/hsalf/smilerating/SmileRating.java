/*
 * Replacement for the SmileRating library's view, which no registry serves here: five faces in a
 * row, from terrible to great; tapping one selects it (level 1 to 5) and tells both listeners.
 */
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Faces are emoji TextViews marked by a background colour, not the drawn, animated smileys of the
 * SmileRating library.
 */
public class SmileRating extends BaseRating {
    private static final String[] FACES = {"\uD83D\uDE2B", "\uD83D\uDE41", "\uD83D\uDE10", "\uD83D\uDE42", "\uD83D\uDE00"};
    private static final String[] NAMES = {"Terrible", "Bad", "Okay", "Good", "Great"};

    public interface OnSmileySelectionListener {
        void onSmileySelected(@Smiley int smiley, boolean reselected);
    }

    public interface OnRatingSelectedListener {
        void onRatingSelected(int level, boolean reselected);
    }

    private int selected = NONE;
    private OnSmileySelectionListener smileyListener;
    private OnRatingSelectedListener ratingListener;

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < FACES.length; i++) {
            final int smiley = i;
            TextView face = new TextView(context);
            face.setText(FACES[i] + "\n" + NAMES[i]);
            face.setGravity(Gravity.CENTER);
            face.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            face.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(smiley);
                }
            });
            addView(face);
        }
    }

    private void select(int smiley) {
        boolean reselected = smiley == selected;
        selected = smiley;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(i == smiley ? Color.parseColor("#FFE082") : Color.TRANSPARENT);
        }
        if (smileyListener != null) smileyListener.onSmileySelected(smiley, reselected);
        if (ratingListener != null) ratingListener.onRatingSelected(getRating(), reselected);
    }

    public void setOnSmileySelectionListener(OnSmileySelectionListener listener) {
        smileyListener = listener;
    }

    public void setOnRatingSelectedListener(OnRatingSelectedListener listener) {
        ratingListener = listener;
    }

    @Smiley
    public int getSelectedSmile() {
        return selected;
    }

    /** The selected level, 1 (terrible) to 5 (great); 0 while nothing is selected. */
    public int getRating() {
        return selected + 1;
    }
}
