package com.zlylib.fileselectorlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zlylib.fileselectorlib.bean.EssFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Part of the FileSelector stand-in (not served here): lists the files under the target path whose
 * extensions match, by name with their folder, lets the user tick up to the maximum count, and on
 * the confirm button returns them to the caller (see FileSelector). Back, or confirm with nothing
 * ticked, returns RESULT_CANCELED.
 */
public class FileSelectorActivity extends Activity {
    static final String EXTRA_TITLE_BG = "stub_fileselector_title_bg";
    static final String EXTRA_TITLE_COLOR = "stub_fileselector_title_color";
    static final String EXTRA_TARGET_PATH = "stub_fileselector_target_path";
    static final String EXTRA_MAX_COUNT = "stub_fileselector_max_count";
    static final String EXTRA_FILE_TYPES = "stub_fileselector_file_types";

    private final List<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stub_fileselector_activity);
        Intent intent = getIntent();
        TextView title = findViewById(R.id.stub_fileselector_title);
        int titleBg = intent.getIntExtra(EXTRA_TITLE_BG, 0);
        int titleColor = intent.getIntExtra(EXTRA_TITLE_COLOR, 0);
        if (titleBg != 0) {
            title.setBackgroundColor(ContextCompat.getColor(this, titleBg));
        }
        if (titleColor != 0) {
            title.setTextColor(ContextCompat.getColor(this, titleColor));
        }
        String[] types = intent.getStringArrayExtra(EXTRA_FILE_TYPES);
        collect(new File(intent.getStringExtra(EXTRA_TARGET_PATH)),
                types == null ? new String[0] : types);
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName() + "\n" + file.getParent());
        }
        int maxCount = intent.getIntExtra(EXTRA_MAX_COUNT, Integer.MAX_VALUE);
        ListView list = findViewById(R.id.stub_fileselector_list);
        list.setEmptyView(findViewById(R.id.stub_fileselector_empty));
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (list.getCheckedItemCount() > maxCount) {
                list.setItemChecked(position, false);
            }
        });
        findViewById(R.id.stub_fileselector_confirm).setOnClickListener(v -> {
            ArrayList<EssFile> picked = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                if (list.isItemChecked(i)) {
                    picked.add(new EssFile(files.get(i)));
                }
            }
            if (!picked.isEmpty()) {
                setResult(RESULT_OK, new Intent().putExtra("extra_result_type", 2)
                        .putParcelableArrayListExtra("extra_result_selection", picked));
            }
            finish();
        });
    }

    /** Adds the matching files under dir, sorted by name, each folder's before its subfolders'. */
    private void collect(File dir, String[] types) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isFile() && matches(child.getName().toLowerCase(Locale.ROOT), types)) {
                files.add(child);
            }
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, types);
            }
        }
    }

    private static boolean matches(String name, String[] types) {
        for (String type : types) {
            if (name.endsWith("." + type.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return types.length == 0;
    }
}
