/*
 * Reuses StartCropActivity's screen and onCreate, but on done it runs SaveCroppedTask with this
 * activity instead of StartCropSaveTask.
 */
package com.dorvatix.beautymakeupperfect.activities;

import android.view.View;

import app.editor.actions.SaveCroppedTask;

/**
 * The editor's crop tool: the same screen as StartCropActivity, but the crop goes back to the
 * editor as "myResult".
 */
public class CropActivity extends StartCropActivity {
    public String resultPath;

    @Override
    public void onClick(View view) {
        new SaveCroppedTask(this).execute();
    }
}
