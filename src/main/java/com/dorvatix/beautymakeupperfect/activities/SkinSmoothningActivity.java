/*
 * Shows the decoded photo and runs a SmoothAction each time the user lets go of the slider. The
 * action keeps its outer screen and the slider value for the SkinSmoothTask it builds, and the
 * loading dialog goes up before the task starts. On done, the current bitmap is written under a
 * time-stamped name and its path is returned.
 */
package com.dorvatix.beautymakeupperfect.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.lipstick.changer.photoeditor.dorvatix.girlslipstick.beautymakeupperfect.R;

import app.editor.BaseAction;
import app.editor.actions.SaveCroppedTask;
import app.editor.actions.SkinSmoothTask;
import app.editor.common.AdManager;
import beauty.BeautyProcessor;

/**
 * Smooths the skin of the photo passed as "imagePath"; done returns the smoothed picture's path
 * as "myResult", or cancels when it could not be saved.
 */
public class SkinSmoothningActivity extends AppCompatActivity implements View.OnClickListener {
    public BeautyProcessor beautyProcessor = new BeautyProcessor();
    public Bitmap bitmap;
    public ImageView imageView;

    /**
     * Smooths the shown picture with the strength input, 0 to 100.
     */
    public class SmoothAction extends BaseAction {
        public final SkinSmoothningActivity outer = SkinSmoothningActivity.this;
        public final int input;

        public SmoothAction(int input) {
            this.input = input;
        }

        @Override
        public void perform() {
            // The dialog is shown before the task starts, so it is up for the whole of the work.
            AdManager.show(outer);
            new SkinSmoothTask(this).execute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_skin_smoothning);
        imageView = (ImageView) findViewById(R.id.smoothImage);
        // decodeFile returns null for a missing or unreadable file, which leaves the view empty.
        bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("imagePath"));
        imageView.setImageBitmap(bitmap);

        findViewById(R.id.exit).setOnClickListener(this);
        findViewById(R.id.done).setOnClickListener(this);
        ((SeekBar) findViewById(R.id.smoothSeekBar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // This fires once per finished drag or tap on the bar, not for each progress step,
                // so one smoothing runs per gesture.
                new SmoothAction(seekBar.getProgress()).perform();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.done) {
            Intent data = new Intent();
            // The millisecond time stamp keeps saves made at different moments under different
            // names.
            data.putExtra("myResult", SaveCroppedTask.saveBitmap(getApplicationContext(), bitmap,
                    "smooth" + System.currentTimeMillis()));
            // A null path from saveBitmap means no file was written, so the caller gets
            // RESULT_CANCELED with the same data.
            setResult(data.getStringExtra("myResult") != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        }
        // The exit button reaches here without setResult, and a finished activity with no result
        // reports RESULT_CANCELED.
        finish();
        // The 0 means no enter animation for the screen below, while this one leaves with
        // slide_out.
        overridePendingTransition(0, R.anim.slide_out);
    }
}
