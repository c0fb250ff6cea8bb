/*
 * Starts a gallery pick whose request code is the sticker set. It then reads the picked image's
 * file path through the content resolver and opens StartCropActivity with the path and that code
 * as "stickerType". A pick that yields no path only shows a toast.
 */
package com.dorvatix.beautymakeupperfect.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lipstick.changer.photoeditor.dorvatix.girlslipstick.beautymakeupperfect.R;

import app.editor.common.StickerConstants;

/**
 * The launcher screen: each button picks a photo from the gallery for its sticker set and hands it
 * to StartCropActivity. The set (1, or StickerConstants.TYPE_HAIR) travels as the request code.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        findViewById(R.id.btn_stickers).setOnClickListener(this);
        findViewById(R.id.btn_hairstyles).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Any button other than the hairstyle one asks for set 1.
        startActivityForResult(intent, view.getId() == R.id.btn_hairstyles ? StickerConstants.TYPE_HAIR : 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so every result that reaches this screen is read as a
        // gallery pick.
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a missing intent, ends here with no message.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // The path comes from the MediaStore DATA column of the first row of the returned URI.
        String[] filePathColumn = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
        String imagePath = null;
        // A null cursor, from a provider that answers none, leaves the path null and leads to the
        // toast below.
        if (cursor != null) {
            cursor.moveToFirst();
            // Only the first row is read; a row whose DATA value is null also yields a null path.
            imagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            cursor.close();
        }
        if (imagePath == null) {
            Toast.makeText(this, getString(R.string.no_image), Toast.LENGTH_SHORT).show();
            return;
        }
        // Here requestCode is 1 or TYPE_HAIR, so it names the set directly.
        startActivity(new Intent(this, StartCropActivity.class)
                .putExtra("imagePath", imagePath)
                .putExtra("stickerType", requestCode));
    }
}
