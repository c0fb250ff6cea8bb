/*
 * Runs the main editing screen. It shows the current image on a canvas sized to the screen, and it
 * starts the crop, smoothing and sticker screens for a result. Undo history is kept as image file
 * paths: every accepted result or finished filter pushes a path onto undoStack and clears
 * redoStack. Undo and redo move paths between the two stacks and decode the top of undoStack into
 * currentBitmap. After an image change, refreshPreview resizes the canvas and refreshUndoRedoIcons
 * sets the icons. Save writes the displayed bitmap to external storage, has it indexed, and opens
 * the preview screen.
 */
package com.dorvatix.beautymakeupperfect.activities;

import androidx.appcompat.app.AppCompatActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.actions.PreviewLoaderTask;
import app.editor.common.StickerConstants;
import app.editor.utils.AppUtils;
import app.editor.utils.ProgressUtils;
import app.editor.views.StickerView;

import com.lipstick.changer.photoeditor.dorvatix.girlslipstick.beautymakeupperfect.R;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.Stack;

/**
 * One onClick method serves every button registered in onCreate and switches on the view id.
 * Static state in StickerConstants, such as currentMode and stickerBounds, is reset here whenever
 * the image is replaced or the screen is discarded.
 */
public class AfterCropActivity extends AppCompatActivity implements View.OnClickListener {
    public HorizontalScrollView bottomScroll;
    public RelativeLayout exitLayout;
    public Bundle intentExtras;
    public RelativeLayout filterCloseLayout;
    public RelativeLayout filterDoneLayout;
    public RecyclerView filterRecycler;
    /**
     * Pixel width of currentBitmap, set by refreshPreview and read by recomputeScale together with
     * imageHeight.
     */
    public float imageHeight;
    public float imageWidth;
    public RelativeLayout headerLayout;
    public MyCustomLayoutManager layoutManager;
    public ImageView mainImage;
    /**
     * Percentage of the image's pixel size at which the canvas is drawn, so 72 means 72 percent.
     */
    public float scalePercent;
    public RelativeLayout l2mLayout;
    public RelativeLayout redoLayout;
    public RelativeLayout hairLayout;
    public RelativeLayout imagePickerLayout;
    public RelativeLayout smoothingLayout;
    public RelativeLayout cropLayout;
    public RelativeLayout saveLayout;
    public RelativeLayout undoLayout;
    public LinearLayout adLayout;
    /**
     * scaledWidth and scaledHeight are the output of recomputeScale, in pixels, and are passed on
     * to setCanvasSize.
     */
    public float scaledWidth;
    public float scaledHeight;
    public RelativeLayout backgroundLayout;
    /**
     * When true, refreshPreview reserves 170 dp of horizontal margin instead of 120 dp, which
     * gives a smaller canvas.
     */
    public boolean headerExpanded = false;
    public RelativeLayout bottomPanel;
    public LinearLayout bottomLinearLayout;
    public RelativeLayout filterPanel;

    /**
     * The image currently shown. refreshPreview does nothing while this is null.
     */
    public Bitmap currentBitmap = null;

    /**
     * Display density in pixels per dp. refreshPreview uses it to turn its dp margins into pixels.
     */
    public float density;
    public String imagePath;
    public ImageView undoImage, redoImage;

    /**
     * Paths that undo has removed, with the most recently undone on top. Every new edit clears it,
     * because a new edit starts a new branch of history.
     */
    public Stack<String> redoStack = new Stack<>();
    /**
     * File paths of committed image states; the top is the state on screen. The first entry comes
     * from the launch intent, and undo never removes the last remaining entry.
     */
    public Stack<String> undoStack = new Stack<>();


    /**
     * The request codes match those passed to startActivityForResult in onClick: 1 is the gallery
     * pick, 1010 smoothing, 1111 crop and 2020 the sticker screen. Each accepted branch replaces
     * currentBitmap and pushes a path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            // The MediaStore DATA column holds the file path behind the picked content URI, and
            // AppUtils decodes from that path.
            String[] filePathColumn = new String[]{MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                imagePath = cursor.getString(columnIndex);
                cursor.close();

                AppUtils mAppUtils = AppUtils.getInstance(getApplicationContext());
                // A row with no file path, or a file that does not decode, changes nothing.
                Bitmap picked = mAppUtils.decodeBitmap(imagePath);
                if (picked == null) {
                    Toast.makeText(this, getString(R.string.no_image), Toast.LENGTH_SHORT).show();
                    return;
                }
                currentBitmap = picked;

                // computeTargetSize stores targetWidth and targetHeight on the shared AppUtils
                // instance, so it must run before the next line reads those fields.
                mAppUtils.computeTargetSize(currentBitmap);
                currentBitmap = Bitmap.createScaledBitmap(currentBitmap, mAppUtils.targetWidth, mAppUtils.targetHeight, true);
                mainImage.setImageBitmap(currentBitmap);

                // Mode 0 is the same value every path back to the default panel sets.
                StickerConstants.currentMode = 0;

                // The picked gallery file is not one of this screen's own files, so a private
                // snapshot copy is written and that path becomes the new history entry.
                String snapShot = saveSnapshot(getApplicationContext(), currentBitmap);
                undoStack.push(snapShot);
                redoStack.clear();

                // Sticker bounds collected for the previous image no longer apply to the new one,
                // so they are cleared and dropped.
                if (StickerConstants.stickerBounds != null) {
                    StickerConstants.stickerBounds.clear();
                    StickerConstants.stickerBounds = null;
                }


                Log.d("undoooooooooo", "1: " + undoStack.size() + "\n" + imagePath);
            } else {
                Toast.makeText(this, getString(R.string.no_image), Toast.LENGTH_SHORT).show();
            }


        } else if (requestCode == 1010 && resultCode == Activity.RESULT_OK && data != null) {
            // The smoothing screen returns the path of its output file under "myResult". That path
            // goes onto the history directly, with no snapshot copy.
            String newFilePath = data.getStringExtra("myResult");
            Log.d("checkandtest", newFilePath);
            try {
                // decodeFile returns null for a file it cannot read; only exceptions reach the
                // catch below.
                currentBitmap = BitmapFactory.decodeFile(newFilePath);
                Log.d("checkandtest1111", "" + currentBitmap);
                mainImage.setImageBitmap(currentBitmap);

                undoStack.push(newFilePath);
                redoStack.clear();

                Log.d("undoooooooooo", "1010" + undoStack.size() + "\n" + newFilePath);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("checkandtest1111", "" + e);
            }

        } else if (requestCode == 1111 && resultCode == Activity.RESULT_OK && data != null) {
            // The crop result also brings back the bottom scroll bar and rebuilds the options
            // menu.
            String newFilePath = data.getStringExtra("myResult");
            currentBitmap = BitmapFactory.decodeFile(newFilePath);

            undoStack.push(newFilePath);
            redoStack.clear();

            Log.d("undoooooooooo", "1111" + undoStack.size() + "\n" + newFilePath);

            mainImage.setImageBitmap(currentBitmap);
            bottomScroll.setVisibility(View.VISIBLE);
            invalidateOptionsMenu();

        } else if (requestCode == 2222 && resultCode == Activity.RESULT_OK && data != null) {
            // Codes 2222 and 2020 both read the "myResult22" extra and are handled the same way.
            String newFilePath = data.getStringExtra("myResult22");
            currentBitmap = BitmapFactory.decodeFile(newFilePath);

            undoStack.push(newFilePath);
            redoStack.clear();
            Log.d("undoooooooooo", "2222" + undoStack.size() + "\n" + newFilePath);

            mainImage.setImageBitmap(currentBitmap);
            bottomScroll.setVisibility(View.VISIBLE);
            invalidateOptionsMenu();

        } else if (requestCode == 2020 && resultCode == Activity.RESULT_OK && data != null) {
            // Result of StickerOperationActivity, which the hair button starts with code 2020.
            String newFilePath = data.getStringExtra("myResult22");
            currentBitmap = BitmapFactory.decodeFile(newFilePath);

            undoStack.push(newFilePath);
            redoStack.clear();
            Log.d("undoooooooooo", "2222" + undoStack.size() + "\n" + newFilePath);

            mainImage.setImageBitmap(currentBitmap);
            bottomScroll.setVisibility(View.VISIBLE);
            invalidateOptionsMenu();

        }


        // Runs for every result that gets here, cancelled ones included, so canvas size and icons
        // always match currentBitmap.
        refreshPreview();
        refreshUndoRedoIcons();

    }

    /**
     * While the filter panel is open, back runs PreviewLoaderTask, as the filterClose button does.
     * Otherwise it asks whether to discard the edits.
     */
    @Override
    public void onBackPressed() {
        if (filterPanel.getVisibility() == View.VISIBLE) {
            new PreviewLoaderTask(this).execute();
        } else {
            showDiscardDialog();
        }
    }

    @Override
    @SuppressLint({"StaticFieldLeak"})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.exit:
                // Closing the open filter panel slides the header, l2m and ad rows back to their
                // rest position. It then reloads the last committed state, which drops any filter
                // preview that was not confirmed.
                if (filterPanel.getVisibility() == View.VISIBLE) {

                    filterPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_down));
                    filterPanel.setVisibility(View.GONE);
                    headerLayout.animate().translationY(0.0f);
                    l2mLayout.animate().translationY(0.0f);
                    adLayout.animate().translationY(0.0f);
                    StickerConstants.currentMode = 0;
                    bottomPanel.setVisibility(View.VISIBLE);

                    currentBitmap = BitmapFactory.decodeFile(undoStack.peek());
                    mainImage.setImageBitmap(currentBitmap);
                    refreshPreview();

                } else {
                    showDiscardDialog();
                }


                break;
            case R.id.filterClose:

                new PreviewLoaderTask(this).execute();


                break;

            // Commits whatever mainImage is displaying. The bitmap is read from the view's
            // drawable because a filter preview may have replaced what is shown without updating
            // currentBitmap.
            case R.id.filterDone:
                filterPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_down));
                filterPanel.setVisibility(View.GONE);

                headerLayout.animate().translationY(0.0f);
                l2mLayout.animate().translationY(0.0f);
                adLayout.animate().translationY(0.0f);

                currentBitmap = ((BitmapDrawable) mainImage.getDrawable()).getBitmap();

                // The displayed bitmap is copied to a private snapshot file, and that path becomes
                // the new top of the history.
                String snapShot = saveSnapshot(getApplicationContext(), currentBitmap);
                undoStack.push(snapShot);
                redoStack.clear();

                mainImage.setImageBitmap(currentBitmap);

                bottomPanel.setVisibility(View.VISIBLE);
                bottomPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_up));

                StickerConstants.currentMode = 0;
                refreshUndoRedoIcons();

                break;

            case R.id.rel_save:
                // With the filter panel open, the first tap on save only closes the panel and
                // returns; a second tap saves.
                if (filterPanel.getVisibility() == View.VISIBLE) {

                    filterPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_down));
                    filterPanel.setVisibility(View.GONE);

                    bottomPanel.setVisibility(View.VISIBLE);
                    bottomPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_up));

                    return;
                }

                // Every StickerView on the canvas is deselected and the canvas redrawn before the
                // bitmap is read.
                clearStickerSelections();
                backgroundLayout.invalidate();

                Bitmap bitmap = ((BitmapDrawable) mainImage.getDrawable()).getBitmap();

                // Output goes to a folder named after the app at the root of external storage,
                // created when missing.
                String root = String.valueOf(Environment.getExternalStorageDirectory());
                String application_name = getResources().getString(R.string.app_name);

                File file = new File(root + "/" + application_name);
                if (!file.exists())
                    file.mkdirs();
                // The file name uses a random int, which can be negative. An existing file with
                // the same name is deleted first, so the new image replaces it.
                long n = new Random().nextInt();
                File resultFile = new File(file, "Img" + n + StickerConstants.imageExtension);
                if (resultFile.exists()) {
                    resultFile.delete();
                }

                try (OutputStream fOutputStream = new FileOutputStream(resultFile)) {
                    // Writes JPEG at quality 80. If the write fails, a toast is shown and the
                    // break leaves the screen open without going on to the preview.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOutputStream);
                    fOutputStream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.not_saved), Toast.LENGTH_SHORT).show();
                    break;
                }

                // Asks the media scanner to index the new file so it shows up in galleries.
                MediaScannerConnection.scanFile(AfterCropActivity.this, new String[]{String.valueOf(resultFile.getAbsolutePath())},
                        null, null);

                // From SDK 19 a scan broadcast is sent for the file's FileProvider URI. Older
                // versions broadcast a media-mounted event for the whole external storage.
                if (Build.VERSION.SDK_INT >= 19) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = FileProvider.getUriForFile(AfterCropActivity.this, "com.lipstick.changer.photoeditor.dorvatix.girlslipstick.beautymakeupperfect.provider", resultFile);
                    mediaScanIntent.setData(contentUri);
                    AfterCropActivity.this.sendBroadcast(mediaScanIntent);
                } else {
                    AfterCropActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }

                Toast.makeText(getApplicationContext(), "Image Saved", Toast.LENGTH_SHORT).show();
                // After a successful save, the preview screen opens at position 0 and this screen
                // finishes.
                Intent i = new Intent(AfterCropActivity.this, Activity_PreviewActivity.class);
                i.putExtra("position", 0);
                AfterCropActivity.this.startActivity(i);
                AfterCropActivity.this.finish();
                overridePendingTransition(R.anim.slide_in, R.anim.hold_act);

                break;

            case R.id.reDo:
                redo();
                break;
            case R.id.unDo:
                undo();
                break;
            case R.id.rel_crop:
                // The filter panel is hidden without an animation before another editor opens.
                if (filterPanel.getVisibility() == View.VISIBLE) {

                    filterPanel.setVisibility(View.GONE);

                    headerLayout.animate().translationY(0.0f);
                    adLayout.animate().translationY(0.0f);
                    l2mLayout.animate().translationY(0.0f);

                }
                Intent intent1 = new Intent(getApplicationContext(), CropActivity.class);
                // The editor receives the path of the current state, which is the top of
                // undoStack. The redo top is used only when undoStack is empty.
                String value = (!undoStack.empty()) ? undoStack.peek() : redoStack.peek();
                intent1.putExtra("imagePath", value);
                startActivityForResult(intent1, 1111);
                overridePendingTransition(R.anim.slide_in, R.anim.hold_act);


                break;
            case R.id.rel_btn_img_picker:
                // The default panel is restored before the gallery opens. The pick comes back
                // through onActivityResult with code 1.
                showDefaultPanel();
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 1);

                break;

            case R.id.rel_btn_smoothning:
                if (filterPanel.getVisibility() == View.VISIBLE) {

                    filterPanel.setVisibility(View.GONE);

                    headerLayout.animate().translationY(0.0f);
                    adLayout.animate().translationY(0.0f);
                    l2mLayout.animate().translationY(0.0f);
                }
                // Smoothing gets the current state's path, and its result returns with code 1010.
                Intent intent2 = new Intent(getApplicationContext(), SkinSmoothningActivity.class);
                String value2 = (!undoStack.empty()) ? undoStack.peek() : redoStack.peek();
                intent2.putExtra("imagePath", value2);
                startActivityForResult(intent2, 1010);

                overridePendingTransition(R.anim.slide_in, R.anim.hold_act);

                break;
            case R.id.rel_btn_hair:

                if (filterPanel.getVisibility() == View.VISIBLE) {

                    filterPanel.setVisibility(View.GONE);

                    headerLayout.animate().translationY(0.0f);
                    adLayout.animate().translationY(0.0f);
                    l2mLayout.animate().translationY(0.0f);
                }

                // The sticker screen receives both the current path and the sticker type stored in
                // StickerConstants. Its result comes back with code 2020.
                Intent intent4 = new Intent(getApplicationContext(), StickerOperationActivity.class);
                String value4 = (!undoStack.empty()) ? undoStack.peek() : redoStack.peek();
                intent4.putExtra("imagePath", value4);
                intent4.putExtra("stickerType", StickerConstants.stickerType);
                startActivityForResult(intent4, 2020);

                overridePendingTransition(R.anim.slide_in, R.anim.hold_act);

                break;

        }

    }

    /**
     * Inflates the layout, binds the views, registers this activity as the click listener, and
     * loads the first image from the "picture" extra when extras are present.
     */
    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_new);

        density = getResources().getDisplayMetrics().density;
        intentExtras = getIntent().getExtras();


        backgroundLayout = (RelativeLayout) findViewById(R.id.backgroundlayout2);
        bottomScroll = (HorizontalScrollView) findViewById(R.id.bottomlayout);
        mainImage = (ImageView) findViewById(R.id.mainimgeviw);
        smoothingLayout = (RelativeLayout) findViewById(R.id.rel_btn_smoothning);
        imagePickerLayout = (RelativeLayout) findViewById(R.id.rel_btn_img_picker);
        saveLayout = (RelativeLayout) findViewById(R.id.rel_save);
        filterRecycler = (RecyclerView) findViewById(R.id.filter_recycleview);
        cropLayout = (RelativeLayout) findViewById(R.id.rel_crop);
        hairLayout = (RelativeLayout) findViewById(R.id.rel_btn_hair);
        filterPanel = (RelativeLayout) findViewById(R.id.bottmomlayout);

        Context context = getApplicationContext();
        // Requires OpenGL ES 2.0 (0x20000) or newer: GPUImage throws without it.
        new GPUImage(context);

        redoLayout = (RelativeLayout) findViewById(R.id.reDo);
        undoLayout = (RelativeLayout) findViewById(R.id.unDo);
        filterCloseLayout = (RelativeLayout) findViewById(R.id.filterClose);
        filterDoneLayout = (RelativeLayout) findViewById(R.id.filterDone);
        exitLayout = (RelativeLayout) findViewById(R.id.exit);
        bottomPanel = (RelativeLayout) findViewById(R.id.bl);
        headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
        adLayout = (LinearLayout) findViewById(R.id.adLyt);

        undoImage = (ImageView) findViewById(R.id.imageUNDO);
        redoImage = (ImageView) findViewById(R.id.imageREDO);
        l2mLayout = (RelativeLayout) findViewById(R.id.l2m);
        bottomLinearLayout = (LinearLayout) findViewById(R.id.bottomLinear);


        saveLayout.setOnClickListener(this);
        imagePickerLayout.setOnClickListener(this);
        smoothingLayout.setOnClickListener(this);
        cropLayout.setOnClickListener(this);
        filterDoneLayout.setOnClickListener(this);
        filterCloseLayout.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        redoLayout.setOnClickListener(this);
        undoLayout.setOnClickListener(this);
        hairLayout.setOnClickListener(this);


        // The launch path is pushed as is, with no snapshot copy. It becomes the base entry that
        // undo keeps.
        if (intentExtras != null) {
            imagePath = intentExtras.getString("picture");
            currentBitmap = BitmapFactory.decodeFile(imagePath);

            undoStack.push(imagePath);

            mainImage.setImageBitmap(currentBitmap);
            refreshPreview();

        }


        // The filter list scrolls vertically, using the fixed-speed smooth scroller defined below.
        layoutManager = new MyCustomLayoutManager(getApplicationContext());
        filterRecycler.setLayoutManager(layoutManager);


        refreshUndoRedoIcons();
        // Sizes the tool buttons of the bottom row.
        setChildWidths(bottomLinearLayout);

    }

    /**
     * Decodes an asset through a stream that try-with-resources closes, and returns null when the
     * asset cannot be opened.
     */
    public static Bitmap loadBitmapFromAssets(Context context, String fileName) {
        AssetManager assetManager = context.getAssets();
        try (InputStream is = assetManager.open(fileName)) {
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A vertical, non-reversed LinearLayoutManager whose smooth scrolling runs at a speed set by
     * the scroller below.
     */
    public class MyCustomLayoutManager extends LinearLayoutManager {
        public Context appContext;

        public MyCustomLayoutManager(Context context) {
            super(context, LinearLayoutManager.VERTICAL, false);
            appContext = context;
        }


        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {

            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(appContext) {

                @Override
                public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Milliseconds per pixel, scaled so the speed is the same in dp on any screen.
                    // At a densityDpi of 480 it is about 0.73 ms per pixel, so 1000 pixels take
                    // about 729 ms.
                    return 350f / (float) displayMetrics.densityDpi;
                }

                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // The scroll direction toward the target comes from the enclosing layout
                    // manager.
                    return MyCustomLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }

            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);


        }

        @Override
        public void scrollToPosition(int i) {
            super.scrollToPosition(i);
        }
    }

    /**
     * Only direct children of the canvas are checked, so a StickerView nested deeper is not
     * deselected.
     */
    public void clearStickerSelections() {

        for (int i = 0; i < backgroundLayout.getChildCount(); i++) {
            if (backgroundLayout.getChildAt(i) instanceof StickerView) {
                ((StickerView) backgroundLayout.getChildAt(i)).deselect();
            }
        }
    }

    /**
     * The positive button clears the static sticker bounds and finishes the activity. The negative
     * button only dismisses the dialog.
     */
    public void showDiscardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.discard_msg));
        builder.setPositiveButton(getResources().getString(R.string.discard_btn), new DialogInterface.OnClickListener() {
            @Override
            @SuppressLint({"StaticFieldLeak"})
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (StickerConstants.stickerBounds != null) {
                        StickerConstants.stickerBounds.clear();
                        StickerConstants.stickerBounds = null;
                    }
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }


    /**
     * Does nothing when redoStack is empty. Otherwise the redone path moves back onto undoStack,
     * and its image is decoded and shown.
     */
    public void redo() {
        if (redoStack.size() > 0) {
            try {

                String snapShotPath = redoStack.pop();
                undoStack.push(snapShotPath);


                currentBitmap = BitmapFactory.decodeFile(undoStack.peek());
                Log.d("undoooooooooo", "redo" + undoStack.peek());
                mainImage.setImageBitmap(currentBitmap);
                refreshPreview();
                refreshUndoRedoIcons();


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Undo shows as disabled with one entry or fewer, because undo keeps the base entry. Redo
     * shows as disabled when nothing has been undone. These thresholds match the guards in undo
     * and redo.
     */
    public final void refreshUndoRedoIcons() {
        if (undoStack.size() <= 1) {
            undoImage.setImageResource(R.drawable.undo_u);
        } else {
            undoImage.setImageResource(R.drawable.undo);
        }

        if (redoStack.size() < 1) {
            redoImage.setImageResource(R.drawable.redo_u);
        } else
            redoImage.setImageResource(R.drawable.redo);
    }

    /**
     * For example, a 1000 by 2000 image at 50 percent gives a 500 by 1000 canvas.
     */
    public void recomputeScale() {

        scaledWidth = (imageWidth * scalePercent) / 100;
        scaledHeight = (imageHeight * scalePercent) / 100;
    }


    /**
     * The size check keeps the base entry in place. The popped path goes onto redoStack so redo
     * can bring it back, and the new top is decoded.
     */
    public void undo() {
        if (undoStack.size() > 1) {
            try {

                String snapShotPath = undoStack.pop();
                redoStack.push(snapShotPath);

                currentBitmap = BitmapFactory.decodeFile(undoStack.peek());

                Log.d("undoooooooooo", "Undo" + undoStack.peek());
                mainImage.setImageBitmap(currentBitmap);
                refreshPreview();

                refreshUndoRedoIcons();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Writes the bitmap in the background; the path is returned right away.
    @SuppressLint({"StaticFieldLeak"})
    public String saveSnapshot(Context context, Bitmap bitmap) {
        // Names are unique per millisecond, e.g. "snap_snap11" + millis + imageExtension, in the
        // private "Images" app directory.
        String path = "snap11" + System.currentTimeMillis();
        // getDir creates the private directory when it is missing and returns it.
        File snapshotFile = new File(new ContextWrapper(context).getDir("Images", Context.MODE_PRIVATE), "snap_" + path + StickerConstants.imageExtension);
        // A loading indicator covers the write: it is shown before the background work starts and
        // dismissed when the work finishes.
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                try (FileOutputStream fos = new FileOutputStream(snapshotFile)) {
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                    Log.d("V1_Original : ", " : " + snapshotFile.getAbsolutePath());

                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                ProgressUtils.dismissLoading();
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                ProgressUtils.showLoading(AfterCropActivity.this);
            }
        }.execute();
        return snapshotFile.getAbsolutePath();
    }

    /**
     * The canvas ends up imageWidth * scalePercent / 100 wide and imageHeight * scalePercent / 100
     * tall, centred in its parent.
     */
    public void setCanvasSize(float img_width, float img_height) {
        // Fractional pixels are dropped, so 720.9 becomes 720.
        int w = (int) Math.floor(img_width);
        int h = (int) Math.floor(img_height);
        RelativeLayout.LayoutParams canvasSizes = new RelativeLayout.LayoutParams(w, h);
        canvasSizes.addRule(RelativeLayout.CENTER_IN_PARENT);
        backgroundLayout.setLayoutParams(canvasSizes);
        mainImage.invalidate();
    }

    /**
     * Each RelativeLayout child gets a width of screen height divided by
     * StickerConstants.columnCount, but never less than 75 dp. With a screen height of 1920 and a
     * columnCount of 8, for example, that is 240 px. Children of other types are left unchanged.
     */
    public void setChildWidths(ViewGroup viewGroup) {
        int baseItemheight = StickerConstants.getScreenHeight() / StickerConstants.columnCount;
        int minheight = StickerConstants.dpToPx(75);
        if (baseItemheight <= minheight) {
            baseItemheight = minheight;
        }
        int index = 0;
        while (index < viewGroup.getChildCount()) {
            View view = viewGroup.getChildAt(index);
            if (view instanceof RelativeLayout) {
                // The height fills the row.
                view.setLayoutParams(new LinearLayout.LayoutParams(baseItemheight, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            index++;
        }
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sizes the canvas so currentBitmap fits the screen less the margins, keeping its aspect
     * ratio.
     */
    public void refreshPreview() {
        if (currentBitmap != null) {

            imageWidth = (float) currentBitmap.getWidth();
            imageHeight = (float) currentBitmap.getHeight();

            float bottomMargin = 20.0f;
            int marginDp = headerExpanded ? 170 : 120;
            // The horizontal margin is 120 dp, or 170 dp when headerExpanded, converted to pixels.
            int availableWidth = (int) ((float) StickerConstants.getScreenWidth() - (((float) marginDp) * density));

            // Only a 20 dp margin is reserved vertically; at density 3 on a 1920 px screen, that
            // leaves 1860 px.
            int availableHeight = (int) ((float) StickerConstants.getScreenHeight() - (bottomMargin * density));

            // availableWidth * 100 is int math; dividing by the float width gives a float.
            // Example: screen width 1080, density 3, margin 120 gives 1080 - 360 = 720. For a
            // 1000x2000 image, 72000 / 1000 = 72, so scaledWidth = 720 and scaledHeight = 1440;
            // when that is taller than availableHeight, the height sets the scale instead.
            scalePercent = (float) ((availableWidth * 100) / imageWidth);
            recomputeScale();

            // scalePercent was just set from the width, so scaledWidth comes out at
            // availableWidth. In practice the height check decides the result. For a 1000 by 3000
            // image, 72 percent gives a height of 2160, which is over 1860. The scale is then
            // refit to 186000 / 3000 = 62, giving 620 by 1860.
            if (scaledWidth > ((float) availableWidth)) {
                scalePercent = (float) ((availableWidth * 100) / imageWidth);
                recomputeScale();
            } else if (scaledHeight > ((float) availableHeight)) {
                scalePercent = (float) ((availableHeight * 100) / imageHeight);
                recomputeScale();
            }

            setCanvasSize(scaledWidth, scaledHeight);
            // The icons are refreshed here as well, so callers of refreshPreview get the icons
            // updated too.
            refreshUndoRedoIcons();

        }
    }


    /**
     * Deselects stickers and shows the bottom panel, animating it only when it was hidden. If the
     * filter panel is open, it closes it and moves the header, l2m and ad rows back to rest.
     */
    public void showDefaultPanel() {
        clearStickerSelections();
        if (bottomPanel.getVisibility() != View.VISIBLE) {
            bottomPanel.setVisibility(View.VISIBLE);
            bottomPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_up));
        }

        if (filterPanel.getVisibility() == View.VISIBLE) {
            filterPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_down));
            filterPanel.setVisibility(View.GONE);
            headerLayout.animate().translationY(0.0f);
            l2mLayout.animate().translationY(0.0f);
            adLayout.animate().translationY(0.0f);
        }

    }


}
