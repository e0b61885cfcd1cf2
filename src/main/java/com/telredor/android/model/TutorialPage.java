/*
 * Lists the tutorial screens, each pairing a drawable, a background color, a text color and title
 * and description string resources. values() returns them in declaration order (PAGE_2, PAGE_6,
 * PAGE_3, PAGE_1, PAGE_5), which is not the order of the numbers in their names.
 */
package com.telredor.android.model;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.telredor.android.R;

public enum TutorialPage {

    PAGE_2(
            R.drawable.image_2,
            Color.parseColor("#649e20"),

            Color.WHITE,
            R.string.tutorial_title_2,
            R.string.tutorial_description_2
    ),

    PAGE_6(
            R.drawable.image_6,
            Color.parseColor("#3e50b4"),

            Color.WHITE,
            R.string.tutorial_title_6,
            R.string.tutorial_description_6
    ),

    PAGE_3(
            R.drawable.image_3,
            Color.parseColor("#009587"),

            Color.WHITE,
            R.string.tutorial_title_3,
            R.string.tutorial_description_3
    ),

    PAGE_1(
            R.drawable.image_4,
            Color.parseColor("#6639b6"),

            Color.WHITE,
            R.string.tutorial_title_1,
            R.string.tutorial_description_1
    ),

    PAGE_5(
            R.drawable.image_5,
            Color.parseColor("#157ed2"),

            Color.WHITE,
            R.string.tutorial_title_5,
            R.string.tutorial_description_5
    );

    /**
     * The image and text fields hold resource ids that need a Context to resolve, while both
     * colors are ready-to-use ARGB ints.
     */
    private int imageResId;
    private int color;
    private int textColor;
    private int textTitle;
    private int textSubtitle;

    TutorialPage(@DrawableRes int _imageResId, @ColorInt int _color, @ColorInt int _textColor,
                 @StringRes int _textTitle, @StringRes int _textSubtitle) {
        imageResId = _imageResId;
        color = _color;
        textColor = _textColor;
        textTitle = _textTitle;
        textSubtitle = _textSubtitle;
    }

    //region Getters

    public int getTextTitle() {
        return textTitle;
    }

    public int getTextSubtitle() {
        return textSubtitle;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getImageResId() {
        return imageResId;
    }

    public int getColor() {
        return color;
    }

    //endregion
}
