/*
 * Bottom sheet dialog fragment that shows a view supplied by the caller, or a layout inflated from
 * a resource, as its content, sizes the sheet and can block dragging. The constructors store the
 * content view and an optional peek height, and onCreateView returns that view. onStart calls
 * setPeekHeight, which sets the sheet container's height and, after the next layout pass, takes
 * the BottomSheetBehavior from the container's CoordinatorLayout params. It sets the peek to the
 * content's measured height and registers a callback that reads isDragging, so isDrag can change
 * the dragging rule at any time.
 */
package cn.valrevia.hmbank.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class FixBottomSheetDialogFragment extends BottomSheetDialogFragment {
    protected View root;
    protected Context mActivity;
    /**
     * A value of 0 or less gives a full-height sheet (MATCH_PARENT). For example, 600 sets the
     * container to 600 px.
     */
    protected int mPeekHeight = -1;
    /**
     * This stays null until the runnable posted by setPeekHeight has run.
     */
    protected BottomSheetBehavior mSheetBehavior;
    private boolean isDragging = true; // 设置当前弹窗是否允许拖动
    private BottomSheetBehavior.BottomSheetCallback mSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // When dragging is turned off, every drag that starts is snapped back to collapsed.
            if (newState == BottomSheetBehavior.STATE_DRAGGING && mSheetBehavior != null && !isDragging) {
                mSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    /**
     * For the fragment manager alone, which recreates a showing sheet after a rotation or a
     * process restore. That sheet has lost its view, so it closes itself in onCreate.
     */
    public FixBottomSheetDialogFragment() {
    }

    /**
     * The view is held only in memory, which is why a recreated instance has no content.
     */
    public FixBottomSheetDialogFragment(View view) {
        root = view;
    }

    public FixBottomSheetDialogFragment(View view, int peekHeight) {
        this(view);
        mPeekHeight = peekHeight;
    }

    public FixBottomSheetDialogFragment(Context context, int resource) {
        // Inflating with a null parent means the layout root's own layout params are dropped.
        this(LayoutInflater.from(context).inflate(resource, null));
    }

    public FixBottomSheetDialogFragment(Context context, int resource, int mPeekHeight) {
        this(context, resource);
        this.mPeekHeight = mPeekHeight;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new FixBottomSheetDialog(getContext());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = null;
        if (root != null) {
            // Super is still called, but its returned view is thrown away in favour of root.
            super.onCreateView(inflater, container, savedInstanceState);
            view = root;
        } else {
            view = super.onCreateView(inflater, container, savedInstanceState);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after the dialog and content view exist, so setPeekHeight can find them.
        setPeekHeight();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mActivity = context;
    }

    /**
     * 显示
     */
    public void show(FragmentActivity activity) {
        // The tag is the class's simple name, so every instance of one class shares it.
        super.show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }

    public void showAllowingStateLoss(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(this, getClass().getSimpleName());
        // This lets the commit happen even after the activity's state was saved, but the
        // transaction can then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 设置当前BottomSheetDialogFragment是否拖动
     */
    public FixBottomSheetDialogFragment isDrag(boolean isDrag) {
        // Returns this so calls can be chained, and the callback reads the flag each time the
        // state changes.
        this.isDragging = isDrag;
        return this;
    }

    private FixBottomSheetDialogFragment setPeekHeight() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            View view = dialog.findViewById(R.id.design_bottom_sheet);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // For example, a peek of -1 gives MATCH_PARENT, and a peek of 800 gives 800 px.
            layoutParams.height = mPeekHeight <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT : mPeekHeight;
        }
        View contentView = getView();
        if (contentView != null) {
            // The post defers the work until layout has run, so getMeasuredHeight returns the real
            // content height.
            contentView.post(() -> {
                // The content's parent is the sheet container, and its CoordinatorLayout params
                // hold the behavior.
                View view = (View) contentView.getParent();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
                mSheetBehavior = (BottomSheetBehavior) params.getBehavior();
                if (mSheetBehavior != null) {
                    // The peek equals the content height, so the collapsed sheet shows all of the
                    // content.
                    mSheetBehavior.setPeekHeight(contentView.getMeasuredHeight());
                    // setBottomSheetCallback replaces any callbacks already registered on the
                    // behavior.
                    mSheetBehavior.setBottomSheetCallback(mSheetCallback);
                    view.setBackgroundColor(Color.WHITE);
                    view.requestLayout();
                }
            });
        }
        return this;
    }
}
