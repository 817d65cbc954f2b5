/*
 * Resolves the twelve text colors add_text_color_1 through add_text_color_12 from resources into
 * an int array.
 */
package com.dorvivia.qjj.utils;

import android.content.Context;

import com.dorvivia.qjj.R;

public class ColorUtil {

    /**
     * Builds a new array on each call. Index 0 holds add_text_color_1 and index 11 holds
     * add_text_color_12, so the position is the resource number minus one; callers that pick a
     * color by position depend on this order.
     */
    public static int[] getColorList(Context context) {
        return new int[]{
                context.getResources().getColor(R.color.add_text_color_1),
                context.getResources().getColor(R.color.add_text_color_2),
                context.getResources().getColor(R.color.add_text_color_3),
                context.getResources().getColor(R.color.add_text_color_4),
                context.getResources().getColor(R.color.add_text_color_5),
                context.getResources().getColor(R.color.add_text_color_6),
                context.getResources().getColor(R.color.add_text_color_7),
                context.getResources().getColor(R.color.add_text_color_8),
                context.getResources().getColor(R.color.add_text_color_9),
                context.getResources().getColor(R.color.add_text_color_10),
                context.getResources().getColor(R.color.add_text_color_11),
                context.getResources().getColor(R.color.add_text_color_12)
        };

    }

}
