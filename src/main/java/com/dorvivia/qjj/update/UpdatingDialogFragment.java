/*
 * Dialog that downloads an update while showing its progress. newInstance stores the target
 * folder, file name and URL as arguments; when the view is built they are read back and the
 * download starts at once through AppUpdate. Progress goes to the MyProgressBar on the UI thread,
 * and on success or failure the listener is told and the dialog closes. Closing the view cancels
 * the running call.
 */
package com.dorvivia.qjj.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import cn.valrevia.hmbank.base.dialog.BaseDialogFragment;
import cn.valrevia.hmbank.libs.utils.DensityUtils;

import com.dorvivia.qjj.R;

import java.io.File;

import okhttp3.Call;

public class UpdatingDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Values go into the arguments Bundle so they are still available when the fragment is
     * recreated.
     */
    public static UpdatingDialogFragment newInstance(String filePath, String fileName, String url) {
        Bundle args = new Bundle();
        UpdatingDialogFragment fragment = new UpdatingDialogFragment();
        args.putString("filePath", filePath);
        args.putString("fileName", fileName);
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    private MyProgressBar progressBar;
    private OnUpdateListener mListener;
    private AppUpdate appUpdate;
    private Call mDownload;
    private String filePath, fileName, url;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A listener set by setListener wins; otherwise the host context or the target fragment is
        // used if it implements OnUpdateListener.
        if (mListener != null) return;
        if (context instanceof OnUpdateListener) {
            mListener = (OnUpdateListener) context;
        } else if (getTargetFragment() instanceof OnUpdateListener) {
            mListener = (OnUpdateListener) getTargetFragment();
        }
    }

    @Override
    protected void initViewsAndEvents(View rootView, Bundle savedInstanceState) {
        // Assumes the fragment was made by newInstance; without arguments, getArguments() returns
        // null and this throws.
        filePath = getArguments().getString("filePath");
        fileName = getArguments().getString("fileName");
        url = getArguments().getString("url");
        appUpdate = new AppUpdate();
        progressBar = rootView.findViewById(R.id.progress);
        download();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the dialog made again downloads anew, into the same file
        mDownload.cancel();
    }

    @Override
    public void onStart() {
        super.onStart();
        initDialogLayoutParams();
    }

    private void initDialogLayoutParams() {
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) return;
        dialog.getWindow().setWindowAnimations(R.style.AnimationBottomToBottom);
        WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
        dialogParams.gravity = Gravity.CENTER_HORIZONTAL;
        dialogParams.width = DensityUtils.getScreenWidth(mContext) - (int) DensityUtils.dpToPx(mContext, 80);
        // Fixed 250dp height, shorter than the update prompt.
        dialogParams.height = (int) DensityUtils.dpToPx(250);
        dialog.getWindow().setAttributes(dialogParams);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_updating;
    }

    @Override
    protected boolean useActionBar() {
        return false;
    }

    public void setListener(OnUpdateListener listener) {
        this.mListener = listener;
    }

    public interface OnUpdateListener {
        void onDownloadSuccess(File file);

        void onNotUpdate();

        void onDownloadFail();
    }

    @Override
    public void onClick(View v) {
    }

    private void download() {
        mDownload = appUpdate.downFile(url, filePath, fileName, new OnDownloadListener() {
            @Override
            public void onSuccess(File file) {
                // the end is reported on the main thread, unless this dialog has gone meanwhile
                handler.post(() -> {
                    // Once the fragment is no longer added, the result is dropped and the
                    // dismissal is skipped.
                    if (!isAdded()) return;
                    if (mListener != null) mListener.onDownloadSuccess(file);
                    // The state-loss variant lets the dialog close even if the host has already
                    // saved its state.
                    dismissAllowingStateLoss();
                });
            }

            @Override
            public void onProgress(int progress) {
                // download callbacks arrive off the main thread
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Values arrive as percentages from AppUpdate, so the bar's max must be
                        // 100 for its text to read correctly.
                        progressBar.setProgress(progress);
                    }
                });

            }

            @Override
            public void onFail() {
                handler.post(() -> {
                    if (!isAdded()) return;
                    if (mListener != null) mListener.onDownloadFail();
                    dismissAllowingStateLoss();
                });
            }
        });
    }

}
