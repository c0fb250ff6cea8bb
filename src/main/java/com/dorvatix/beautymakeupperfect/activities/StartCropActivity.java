/*
 * Decodes the photo at "imagePath" into a CropImageView, records the sticker set in
 * StickerConstants, and on done hands itself to StartCropSaveTask.
 */
package com.dorvatix.beautymakeupperfect.activities;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.isseiaoki.simplecropview.CropImageView;
import com.lipstick.changer.photoeditor.dorvatix.girlslipstick.beautymakeupperfect.R;

import app.editor.actions.StartCropSaveTask;
import app.editor.common.StickerConstants;

/**
 * Crops the photo that MainActivity passes as "imagePath" and opens the editor with the crop. The
 * "stickerType" extra chooses the sticker set that the editor's hair button opens.
 */
public class StartCropActivity extends AppCompatActivity implements View.OnClickListener {
    public CropImageView cropImageView;
    public String imagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_crop);
        // Falls back to the current value, so CropActivity, which the editor opens without this
        // extra, keeps the set chosen at launch.
        StickerConstants.stickerType = getIntent().getIntExtra("stickerType", StickerConstants.stickerType);
        imagePath = getIntent().getStringExtra("imagePath");

        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        // A path that cannot be decoded gives a null bitmap and an empty crop view.
        cropImageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        findViewById(R.id.done).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        new StartCropSaveTask(this).execute();
    }
}
