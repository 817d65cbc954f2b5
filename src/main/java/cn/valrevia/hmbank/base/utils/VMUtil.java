/*
 * Looks up a BaseViewModel scoped to a FragmentActivity through ViewModelProviders, so repeated
 * calls for the same activity and class return the same instance. The Context and Activity
 * overloads only narrow to FragmentActivity and return null for anything else, such as a plain
 * Activity or an application Context.
 */
package cn.valrevia.hmbank.base.utils;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import cn.valrevia.hmbank.base.vm.BaseViewModel;

public class VMUtil {
  
    public static <T extends BaseViewModel> T getData(Context context, Class<T> clazz) {
        FragmentActivity target = checkContext(context);
        return target == null ? null : getData(target, clazz);
    }
    
    public static <T extends BaseViewModel> T getData(Activity context, Class<T> clazz) {
        FragmentActivity target = checkContext(context);
        return target == null ? null : getData(target, clazz);
    }
    
    public static <T extends BaseViewModel> T getData(FragmentActivity target, Class<T> clazz) {
        return ViewModelProviders.of(target).get(clazz);
    }
    
    private static FragmentActivity checkContext(Context context) {
        if (context instanceof FragmentActivity) {
            return (FragmentActivity) context;
        } else {
            return null;
        }
    }
    
    
}
