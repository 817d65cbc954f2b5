package com.dorvivia.qjj.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JZDataSource;
import cn.jzvd.JzvdStd;

/**
 * JzvdStd without its title and without the clarity switch; the screen shows the title itself.
 */
public class MyJzvdStdNoTitleNoClarity extends JzvdStd {

    public MyJzvdStdNoTitleNoClarity(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setUp(JZDataSource jzDataSource, int screen, Class mediaInterfaceClass) {
        // Every setUp overload ends here, after which JzvdStd has set the title and the clarity.
        super.setUp(jzDataSource, screen, mediaInterfaceClass);
        titleTextView.setVisibility(View.GONE);
        clarity.setVisibility(View.GONE);
    }
}
