/*
 * Opens the source-adding screen for a chosen template, passing along a new Template that carries
 * only the chosen type.
 */
package com.dorvivia.qjj.utils;

import android.app.Activity;
import android.content.Intent;

import com.dorvivia.qjj.entity.RealTemplate;
import com.dorvivia.qjj.entity.Template;
import com.dorvivia.qjj.ui.activity.AddSourceActivity;

public class RecordUtil {

    /**
     * 选择的模板信息实现录制操作
     *
     * @param activity
     * @param realTemplate
     */
    public static void toRecord(Activity activity, RealTemplate realTemplate) {
        // Only the type is copied from realTemplate; every other Template field keeps its default
        // value.
        Template template = new Template();
        Intent intent = new Intent(activity, AddSourceActivity.class);
        // Types 1 to 8 each set that same type, put the template into the extra
        // "arg_record_template" and start AddSourceActivity. Any other type starts nothing and
        // returns silently.
        switch (realTemplate.getType()) {
            case 1:
                template.setType(1);
                // Passing an object as an extra needs Template to be Serializable or Parcelable,
                // and the started activity reads it back under this key.
                intent.putExtra("arg_record_template", template);
                activity.startActivity(intent);
                break;
            case 2:
                template.setType(2);
                intent.putExtra("arg_record_template", template);
                activity.startActivity(intent);
                break;
            case 3:
                template.setType(3);
                intent.putExtra("arg_record_template", template);
                activity.startActivity(intent);
                break;
            case 4:
                template.setType(4);
                intent.putExtra("arg_record_template", template);
                activity.startActivity(intent);
                break;
            case 5:
                template.setType(5);
                intent.putExtra("arg_record_template", template);
                activity.startActivity(intent);
                break;
            case 6:
                template.setType(6);
                intent.putExtra("arg_record_template", template);
                activity.startActivity(intent);
                break;
            case 7:
                template.setType(7);
                intent.putExtra("arg_record_template", template);
                activity.startActivity(intent);
                break;
            case 8:
                template.setType(8);
                intent.putExtra("arg_record_template", template);
                activity.startActivity(intent);
                break;
        }
    }
}
