/*
 * Base dialog fragment that opens as a BaseDialog styled by R.style.ZJKDialogStyle, with no title.
 * onCreateView wraps the subclass layout under a DialogActionBar whose close button dismisses the
 * dialog, unless the subclass opts out or gives layout id 0. onViewCreated then hands the view to
 * initViewsAndEvents. Each onResume makes the window background transparent and the dialog
 * non-cancelable. The show helpers add it by class-name tag or with state loss allowed.
 */
package cn.valrevia.hmbank.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.valrevia.hmbank.base.BaseActivity;
import cn.valrevia.hmbank.base.BaseDialog;
import cn.valrevia.hmbank.base.R;

public abstract class BaseDialogFragment extends DialogFragment {
    protected Context mContext;
    protected BaseActivity activity;
    /**
     * Handler() binds to the looper of the thread that creates the fragment and throws if that
     * thread has none.
     */
    public Handler handler = new Handler();
    protected DialogActionBar mDialogActionBar;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
        // activity stays null when the context is not a BaseActivity.
        if (context instanceof BaseActivity) {
            this.activity = (BaseActivity) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // getTheme returns the style set in onCreate, which runs before this method.
        Dialog dialog = new BaseDialog(getContext(), getTheme());
        if (dialog.getWindow() != null) {
            // Window features must be requested before content is set, so it is done as soon as
            // the dialog exists.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, hence onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ZJKDialogStyle);
        // Closing here removes the restored fragment before its dialog or view is made.
        if (savedInstanceState != null && closeWhenRestored()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Reapplied on each resume, so it overrides cancel settings made earlier. Back presses
            // and outside touches never close the dialog. The transparent window shows the card's
            // corners.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * 返回根视图布局id
     */
    protected abstract int getContentViewLayoutID();

    /**
     * 视图创建完毕的初始化
     */
    protected abstract void initViewsAndEvents(View view, Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 设置系统的缩放字体比例
        keepFontSize();
        // Id 0 means no custom layout, so the default DialogFragment view is used.
        if (getContentViewLayoutID() == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            return onCreateCustomView(inflater, container);
        }
    }

    protected View onCreateCustomView(LayoutInflater inflater, ViewGroup container) {
        if (useActionBar()) {
            View view = inflater.inflate(R.layout.dialog_fragment_base, container, false);
            mDialogActionBar = view.findViewById(R.id.dialog_ActionBar);
            // Without rounded corners the card is flattened and made transparent, and the bar
            // takes its own top-corner background.
            if (!useBackgroundConner()) {
                CardView cardView = view.findViewById(R.id.cardView);
                cardView.setCardBackgroundColor(Color.TRANSPARENT);
                cardView.setRadius(0);
                mDialogActionBar.setBackgroundResource(R.drawable.public_dialog_top_corner_white_normal);
            }
            // Allows state loss so a close tap after state is saved does not throw.
            mDialogActionBar.setCloseClickListener(v -> {
                dismissAllowingStateLoss();
            });
            ViewGroup contentContainer = view.findViewById(R.id.content_container);
            // The subclass layout is attached inside content_container under the action bar.
            inflater.inflate(getContentViewLayoutID(), contentContainer, true);
            return view;
        } else {
            // A null parent means the layout's root layout params from XML are ignored.
            return inflater.inflate(getContentViewLayoutID(), null);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewsAndEvents(view, savedInstanceState);
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Avoids the IllegalStateException of commit after state is saved, at the cost that the
        // add may be lost on restore.
        ft.commitAllowingStateLoss();
    }

    public void showAllowingStateLoss(FragmentManager manager) {
        showAllowingStateLoss(manager, "");
    }

    public void show(FragmentActivity fragmentActivity) {
        // Tagged with the simple class name, so findFragmentByTag can find it by that name.
        super.show(fragmentActivity.getSupportFragmentManager(), this.getClass().getSimpleName());
    }

    // 保持系统字体大小
    protected void keepFontSize() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        // Defaults put fontScale back to 1.0, so dialog text ignores the user's font size setting.
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    protected boolean useActionBar() {
        return true;
    }

    protected boolean useBackgroundConner() {
        return true;
    }

    /**
     * True for a dialog whose texts, data or listeners live only in fields set before show: when
     * the fragment manager recreates it after a rotation or a process restore, it has none of them
     * and closes.
     */
    protected boolean closeWhenRestored() {
        return false;
    }
}
