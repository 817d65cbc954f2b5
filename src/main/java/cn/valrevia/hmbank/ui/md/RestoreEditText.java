/*
 * EditText that tells one registered listener when the framework has restored its saved state with
 * non-empty text, so the host can reapply its content-state padding.
 */
package cn.valrevia.hmbank.ui.md;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class RestoreEditText extends AppCompatEditText {

    private onRestoreListener mOnRestoreListener;

    public RestoreEditText(Context context) {
        super(context);
    }

    public RestoreEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RestoreEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // Empty restored text needs no callback, since the padding set at construction already
        // fits the hint state.
        if (!TextUtils.isEmpty(getText())) {
            if (mOnRestoreListener!=null){
                mOnRestoreListener.onSetPadding();
            }
        }
    }

    public void setOnRestoreListener(onRestoreListener listener) {
        mOnRestoreListener = listener;
    }

    /**
     * Implemented by MDInputBaseView, which reapplies its padding style.
     */
    public interface onRestoreListener {
        void onSetPadding();
    }
}
