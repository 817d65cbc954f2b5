/*
 * Display callbacks for errors, messages and toasts, on top of ILoading. Every method defaults to
 * doing nothing, so implementers override only the feedback they show; some messages and toasts
 * take a String, others an int.
 */
package cn.valrevia.hmbank.base.vm;

import cn.valrevia.hmbank.base.ILoading;

public interface IView extends ILoading {
  
    default void showError(IModel model, String err) {

    }

    default void showError(String errorCode, String errorMessage) {

    }

    default void showMessageAllowingStateLoss(String message) {

    }

    
    default void showMessage(String message) {

    }
    
    default void showMessage(String message, String button) {

    }
    
    default void showMessage(int message) {

    }

    default void showToast(String toastMessage) {

    }

    default void showToast(int toastMessage) {

    }
    default void showCenterToast(String toastMessage) {

    }

}
