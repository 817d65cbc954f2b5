/*
 * Concrete binding for the recording layout. Its static block maps each of 22 view ids to a slot
 * number. The public constructor has mapBindings walk the root and fill a 23-slot array, which the
 * private constructor then hands, slot by slot, to ActivityRecordBinding's fields. Dirty flags
 * guarded by synchronized(this) track whether a rebind is pending; with no variables or observed
 * fields, executeBindings only clears them.
 */
package com.dorvivia.qjj.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvivia.qjj.R;

public class ActivityRecordBindingImpl extends ActivityRecordBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers must stay unique and within 1 to 22, because slot 0 holds the root view.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_title_back, 1);
        sViewsWithIds.put(R.id.ll_title_finish, 2);
        sViewsWithIds.put(R.id.rl_camera_parent, 3);
        sViewsWithIds.put(R.id.iv_img_bg, 4);
        sViewsWithIds.put(R.id.cameraView, 5);
        sViewsWithIds.put(R.id.rl_water_mark_parent, 6);
        sViewsWithIds.put(R.id.iv_water_mark, 7);
        sViewsWithIds.put(R.id.iv_switch_camera_facing, 8);
        sViewsWithIds.put(R.id.ll_mode, 9);
        sViewsWithIds.put(R.id.tv_mode_person_img, 10);
        sViewsWithIds.put(R.id.tv_mode_person_only, 11);
        sViewsWithIds.put(R.id.tv_mode_img_only, 12);
        sViewsWithIds.put(R.id.iv_video_beauty, 13);
        sViewsWithIds.put(R.id.iv_left, 14);
        sViewsWithIds.put(R.id.iv_again, 15);
        sViewsWithIds.put(R.id.iv_record, 16);
        sViewsWithIds.put(R.id.tv_record, 17);
        sViewsWithIds.put(R.id.iv_right, 18);
        sViewsWithIds.put(R.id.tv_record_time, 19);
        sViewsWithIds.put(R.id.tv_test_merge, 20);
        sViewsWithIds.put(R.id.rl_count_down_view, 21);
        sViewsWithIds.put(R.id.tv_count_down_text, 22);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityRecordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 is the array size: slot 0 for the root plus the 22 id slots registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private ActivityRecordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The third argument, 0, is the local field count, which matches onFieldChange never
        // reporting changes. Each cast reads the slot registered for that view; for example,
        // bindings[5] is R.id.cameraView and goes to the cameraView parameter.
        super(bindingComponent, root, 0
            , (com.otaliastudios.cameraview.CameraView) bindings[5]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[17]
            , (android.widget.Chronometer) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag on the root RelativeLayout; setRootTag then associates this binding with
        // root so the binding can be found from that view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, after every field is set, because it schedules a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this binding uses; it marks a pending rebind until
                // executeBindings resets it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero value counts as pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The layout declares no variables, so every id is accepted without effect.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to bind, so executing only clears the flags, and hasPendingBindings
            // then returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
