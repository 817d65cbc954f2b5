/*
 * Plays one video whose title, cover and URL come in as intent extras under the KEY_* constants.
 * onCreate gives the URL to a JzvdStd player and sets its poster. The poster comes from the cover
 * loaded through GlideManger, or from a frame taken from the video itself when no cover is given.
 * The title goes into a separate TextView. The lifecycle overrides pass resume, pause, back and
 * destroy on to Jzvd's static methods, so the player library keeps the playback state and this
 * class holds none.
 */
package com.dorvivia.qjj.ui.activity;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.valrevia.common.image.GlideManger;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.dorvivia.qjj.R;

import java.io.IOException;

/**
 * 透明播放器界面
 */
public class TranslucentPlayerActivity extends FragmentActivity {

    /**
     * Intent extra keys read in onCreate; senders such as VideoClassifyListActivity must use these
     * same names.
     */
    public static String KEY_TITLE = "KEY_TITLE";
    public static String KEY_COVER = "KEY_COVER";
    public static String KEY_VIDEO_URL = "KEY_VIDEO_URL";
    private JzvdStd jzvdStd;
    private TextView tvTitle;
    private ImageView ivClose;

    private String title;

    private String cover;

    private String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translucent_player);

        title = getIntent().getStringExtra(KEY_TITLE);
        cover = getIntent().getStringExtra(KEY_COVER);
        videoUrl = getIntent().getStringExtra(KEY_VIDEO_URL);

        jzvdStd = findViewById(R.id.jz_video);
        // The player itself gets an empty title because the title is shown in tv_video_title
        // instead.
        jzvdStd.setUp(videoUrl, "");
        if (TextUtils.isEmpty(cover)) {
            // Decodes a frame synchronously inside onCreate; when it returns null the poster keeps
            // what the layout gives it.
            Bitmap coverBitmap = getCoverBitmap(videoUrl);
            if (coverBitmap != null) {
                jzvdStd.posterImageView.setImageBitmap(coverBitmap);
            }
        } else {
            GlideManger.getInstance().showImage(this, jzvdStd.posterImageView, cover, R.drawable.public_default_no_record);
        }
        tvTitle = findViewById(R.id.tv_video_title);
        // A missing or empty title leaves the TextView with its layout text.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns null when the path cannot be opened (setDataSource throws, e.g. for a missing file or
     * a remote URL) or when no frame can be decoded. The retriever is released either way.
     */
    private Bitmap getCoverBitmap(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with goOnPlayOnResume above so playback pauses and resumes with the screen.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onBackPressed() {
        if (Jzvd.backPress()) {//捕获back键，由播放器先处理
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and frees every Jzvd player so playback does not outlive this screen.
        Jzvd.releaseAllVideos();
    }


}
