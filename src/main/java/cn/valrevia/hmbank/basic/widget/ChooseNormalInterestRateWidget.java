/*
 * Adds two optional decorations to the shared choose row: a tappable icon after the key label that
 * opens the web route with the interest-rate address, and a fixed rate text struck through and
 * pinned to the right edge. Each add method builds its view and adds it to this RelativeLayout. It
 * then edits the value text's existing layout params so the value sits beside the new view.
 * Calling either method twice adds a second view with the same id.
 */
package cn.valrevia.hmbank.basic.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valrevia.hmbank.basic.R;
import cn.valrevia.hmbank.config.router.RAction;
import cn.valrevia.hmbank.libs.utils.DensityUtils;
import cn.valrevia.hmbank.ui.md.NormalChooseWidget;

import com.alibaba.android.arouter.launcher.ARouter;

public class ChooseNormalInterestRateWidget extends NormalChooseWidget {

  public ChooseNormalInterestRateWidget(Context context) {
    this(context, null);
  }

  public ChooseNormalInterestRateWidget(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ChooseNormalInterestRateWidget(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }


  /**
   * The icon is 26dp square with 5dp padding on each side, which leaves 16dp for the drawable. It
   * is centered vertically and placed right of the key label with a 5dp left margin.
   */
  public void addRateTag(Drawable drawable) {
    ImageView imageView = new ImageView(mContext);
    imageView.setId(R.id.nm_iv_rate);
    int size = (int) DensityUtils.dpToPx(getContext(), 26);
    int padding = (int) DensityUtils.dpToPx(getContext(), 5);
    LayoutParams params = new LayoutParams(size, size);
    params.addRule(CENTER_VERTICAL, TRUE);
    params.addRule(RelativeLayout.RIGHT_OF, mTvChooseKey.getId());
    params.setMargins((int) DensityUtils.dpToPx(mContext, 5), 0, 0, 0);
    imageView.setLayoutParams(params);
    imageView.setImageDrawable(drawable);
    imageView.setPadding(padding, padding, padding, padding);
    imageView.setOnClickListener(v -> ARouter.getInstance().build("/ccb/web")
        .setUri(Uri.parse(RAction.PATH_INTEREST_RATE))
        .navigation());
    addView(imageView);
    // The rule is added to the value text's params in place. The addView just above already
    // requests a layout, and that layout picks up the new anchor.
    LayoutParams tv = (LayoutParams) mTvChooseValue.getLayoutParams();
    tv.addRule(END_OF, R.id.nm_iv_rate);
  }

  public void addOldInterestRateTag() {
    TextView textView = new TextView(mContext);
    textView.setId(R.id.nm_tv_old_rate);
    textView.setTextSize(15);
    textView.setText("9.89%");
    textView.setTextColor(Color.parseColor("#FF999999"));
    textView.getPaint().setFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    params.addRule(CENTER_VERTICAL, TRUE);
    params.addRule(ALIGN_PARENT_RIGHT, TRUE);
    params.setMargins(0, 0, (int) DensityUtils.dpToPx(mContext, 20), 0);
    textView.setLayoutParams(params);
    addView(textView);

    // The value text now ends just before the struck-through text. ALIGN_PARENT_END is dropped so
    // it stops pinning to the right edge. setMargins replaces all four margins, leaving only a 3dp
    // gap on the right.
    LayoutParams tv = (LayoutParams) mTvChooseValue.getLayoutParams();
    tv.addRule(START_OF, R.id.nm_tv_old_rate);
    tv.removeRule(ALIGN_PARENT_END);
    tv.setMargins(0, 0, (int) DensityUtils.dpToPx(mContext, 3), 0);
  }
}
