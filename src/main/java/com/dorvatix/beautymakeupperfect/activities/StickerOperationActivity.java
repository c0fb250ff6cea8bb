/*
 * Lets the user place asset stickers over a photo and returns the result as a saved PNG. The photo
 * comes from the "imagePath" extra, and the "stickerType" extra picks either the symbol folders or
 * the hairstyle folders. onCreate decodes the photo, lists the category folders, and fills a
 * horizontal category strip, a three-column grid and vertical item and colour strips. Choosing an
 * item reaches onStickerLoaded. It either adds one sticker, or uses FaceDetectTask or the cached
 * StickerConstants.stickerBounds so that applyStickerOverlays places one sticker per face. The
 * tool buttons, adapters and sticker click handlers share activeSticker, selectedPath, pendingPath
 * and selectedColor, and clearStickerSelection runs before a sticker is activated. The done button
 * draws canvasLayout into a bitmap and saves it on a background task, then finishes with the file
 * path as the result.
 */
package com.dorvatix.beautymakeupperfect.activities;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearSmoothScroller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.actions.AssetCategoryClickListener;
import app.editor.actions.AssetCategoryTapListener;
import app.editor.actions.FaceDetectTask;
import app.editor.actions.StickerItemClickListener;
import app.editor.actions.StickerScrollClickListener;

import app.editor.common.AdManager;
import app.editor.core.utils.PreferenceHelper;
import app.editor.common.StickerConstants;
import app.editor.common.StickerListAdapter;
import app.editor.views.StickerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.vision.face.Face;

import dmax.dialog.SpotsDialog;

import com.lipstick.changer.photoeditor.dorvatix.girlslipstick.beautymakeupperfect.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Handles every tool button through onClick and receives chosen grid items through
 * onStickerLoaded. Each sticker is a StickerView child of canvasLayout, so the canvas holds its
 * own list of placed stickers.
 */
public class StickerOperationActivity extends AppCompatActivity implements View.OnClickListener, StickerListAdapter.StickerSelectionListener {
    public RecyclerView categoryRecycler;
    public Bitmap mainBitmap;
    public ImageView mainImage;
    public LinearLayoutManager categoryLayoutManager;
    /**
     * Index into symbolNames of the category whose items are shown. It drives the initial grid,
     * the item strip and the highlighted category, and starts at the first folder.
     */
    public int selectedIndex = 0;
    public RecyclerView stickerRecycler;
    public RelativeLayout stickerLayout;
    public StickerCategoryAdapter categoryAdapter;
    /**
     * Folder names under "symbol" or "hairstyles", listed in onCreate. It stays null when the
     * listing throws or stickerType is neither 1 nor StickerConstants.TYPE_HAIR.
     */
    public String[] symbolNames;
    /**
     * Folder names under "stickerCategory" or "hairstyleCategory". The category adapter reads
     * icons from this array at the same positions it counts from symbolNames, so both arrays are
     * expected to line up index by index.
     */
    public String[] categoryNames;
    public ImageView addButton;
    public Animation zoomInAnimation;
    public RelativeLayout canvasLayout;
    public StickerItemAdapter itemAdapter;
    /**
     * Rewritten by every item-strip bind to the path of the first item in the shown folder. Add
     * falls back to it while no sticker is active.
     */
    public String defaultStickerPath;
    public RecyclerView colorRecycler;
    public RecyclerView itemRecycler;
    public ColorAdapter colorAdapter;
    /**
     * The sticker that the flip, opacity, colour and hair buttons act on. It is null until the
     * first sticker is added, and those buttons then only show a toast.
     */
    public StickerView activeSticker;
    public LinearLayout opacityLayout;
    /**
     * Hex strings, each drawn as a tinted swatch. "#71635A" and "#B7A69E" each appear twice, and
     * findSelectedColorIndex settles on the later copy.
     */
    public String[] colorPalette = {"#FFFFFF", "#E6C886", "#D58745", "#B7A69E", "#71635A",
            "#74A3FF", "#FFCB01", "#FD0100", "#9B66FF", "#4E3B2D", "#689804", "#993301",
            "#00EEEE", "#FF83FA", "#E6CEA8", "#A56B46", "#B55239", "#FFAEB9", "#8D4A43",
            "#EEE9E9", "#91553D", "#EEE0E5", "#FF4040", "#D02090", "#8E8E38", "#71635A",
            "#D8BFD8", "#71C671", "#977961", "#7D9EC0", "#AB82FF", "#FFB90F", "#FFF5E1",
            "#4876FF", "#FFA07A", "#BCD2EE", "#7171C6", "#C1FFC1", "#B7A69E", "#BCEE68", "#404040"};
    public RelativeLayout bottomLayout;
    /**
     * Colour string of the active sticker, matched against colorPalette with equals, so its case
     * and format must match the palette entries exactly.
     */
    public String selectedColor;
    public MyCustomLayoutManager colorLayoutManager;
    public MyCustomLayoutManager itemLayoutManager;
    public String selectedPath;
    public ImageView opacityButton;
    public ImageView colorButton;
    public ImageView hairButton;
    public ImageView flipHorizontalButton;
    public ImageView flipVerticalButton;
    public ImageView doneButton;
    public RelativeLayout exitLayout;
    public RelativeLayout doneLayout;
    /**
     * 1 selects symbol folders, and StickerConstants.TYPE_HAIR selects hairstyle folders. When the
     * extras are missing it stays 0, and neither branch in onCreate runs.
     */
    public int stickerType;
    public PreferenceHelper preferences;
    /**
     * True when mainBitmap's size differs from the size last stored in preferences. It then tells
     * onStickerLoaded that cached face bounds cannot be reused.
     */
    public boolean imageSizeChanged;
    public Bundle intentExtras;
    public String imagePath;
    /**
     * View id given to the next sticker, then incremented. Ids start at 1000 and are never reused
     * while the activity lives.
     */
    public int nextStickerId = 1000;
    /**
     * Asset path that the Add button turns into a new sticker. A chosen item, a tapped sticker or
     * the default path sets it.
     */
    public String pendingPath;
    public ImageView previewImage;
    public AlertDialog loadingDialog;

    @Override
    public void onStickerLoaded(String url) {

        // On the first run both stored values are 0, so any decoded image counts as changed and
        // its size is written. With the same photo at 1080x1440 on a later call, nothing is
        // written and imageSizeChanged becomes false.
        if (preferences.prefs.getInt("myImageHeight", 0) == mainBitmap.getHeight() && preferences.prefs.getInt("myImageWidth", 0) == mainBitmap.getWidth()) {
            imageSizeChanged = false;
        } else {
            imageSizeChanged = true;
            preferences.editor.putInt("myImageHeight", mainBitmap.getHeight());
            preferences.editor.commit();
            preferences.editor.putInt("myImageWidth", mainBitmap.getWidth());
            preferences.editor.commit();
        }
        pendingPath = url;

        //showing sticker item recycler view.
        String[] itemList = new String[0];
        // itemList stays an empty array when listing throws or the type matches neither branch, so
        // the adapter shows zero items and does not fail on null.
        try {
            if (stickerType == 1) {
                itemList = getAssets().list("symbol/" + symbolNames[selectedIndex]);
            }
            if (stickerType == StickerConstants.TYPE_HAIR) {
                itemList = getAssets().list("hairstyles/" + symbolNames[selectedIndex]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        itemAdapter = new StickerItemAdapter(symbolNames[selectedIndex], itemList);
        itemRecycler.setAdapter(itemAdapter);
        itemRecycler.setVisibility(View.VISIBLE);

        // tattoos, abs, chest and arms are added without face detection
        if ((!(url.split("/")[1].equals(getString(R.string.assets_tattoo)))) && (!(url.split("/")[1].equals(getString(R.string.assets_abs)))) && (!(url.split("/")[1].equals(getString(R.string.assets_chest)))) && (!(url.split("/")[1].equals(getString(R.string.assets_arms))))) {
            stickerLayout.setVisibility(View.GONE);
            // Detection runs again when the image size changed or no bounds are cached. An empty
            // cached set means no face was found earlier, so a toast is shown and one free sticker
            // is added. Otherwise one sticker per cached face is placed.
            if ((imageSizeChanged) || (StickerConstants.stickerBounds == null)) {
                new FaceDetectTask(this, url).execute();
            } else if (StickerConstants.stickerBounds.size() <= 0) {
                Toast.makeText(getApplicationContext(), R.string.nf, android.widget.Toast.LENGTH_SHORT).show();
                addStickerFromPath(url);
            } else {
                applyStickerOverlays(url);
            }
        } else {
            addStickerFromPath(url);
        }
        // Set after the branches so the rebuilt strip highlights this url. The strip then scrolls
        // to it through findSelectedPosition.
        selectedPath = url;
        itemRecycler.scrollToPosition(itemAdapter.findSelectedPosition());
        itemAdapter.notifyDataSetChanged();
    }


    /**
     * One-time scroll hint for the category strip, keyed by animFlagKey in preferences. After the
     * first layout it smooth-scrolls to the last category and stores the flag. Once the last item
     * is visible, it jumps back to position 0 after 500 ms.
     */
    public final void setupScrollHint(final String animFlagKey) {
        if (!preferences.prefs.getBoolean(animFlagKey, false)) {
            this.categoryRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Checked again because the layout callback runs later, when the flag may
                    // already be set.
                    if (!preferences.prefs.getBoolean(animFlagKey, false)) {
                        StickerOperationActivity.this.categoryRecycler.smoothScrollToPosition(StickerOperationActivity.this.symbolNames.length - 1);
                        preferences.editor.putBoolean(animFlagKey, true);
                        preferences.editor.commit();
                    }
                    // Removed inside the callback so it fires only on the first global layout.
                    StickerOperationActivity.this.categoryRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            this.categoryRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (StickerOperationActivity.this.categoryLayoutManager.findLastVisibleItemPosition() == StickerOperationActivity.this.categoryLayoutManager.getItemCount() - 1) {
                        // clearOnScrollListeners drops every scroll listener on the strip, not
                        // only this one, so the return to 0 is scheduled once.
                        StickerOperationActivity.this.categoryRecycler.clearOnScrollListeners();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                StickerOperationActivity.this.categoryRecycler.scrollToPosition(0);
                            }
                        }, 500);
                    }
                }
            });
        }
    }

    /**
     * Places one sticker per cached face bound. Sizes are worked out in image pixels and then
     * scaled by canvasLayout size over image size. Folders with no case here keep the sticker
     * exactly as addStickerFromPath added it. setBounds gets top, left, and then the scaled height
     * and width rather than bottom and right edges.
     */
    public void applyStickerOverlays(String assetString) {
        // source image, used for its dimensions
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        // Only the width and height of this bitmap and its copy are read below, to convert image
        // pixels into canvas pixels.
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }

        // decoded bitmaps are immutable, so a mutable copy is made
        bitmap = bitmap.copy(bitmapConfig, true);
        Bitmap mystickerbitmap = null;
        Face currentBound;
        StickerView mystickrView;
        Bitmap bitmap1 = bitmap;
        // stickerBounds is a sparse collection, so its entries are walked by index with valueAt
        // rather than by face id.
        for (int i = 0; i < StickerConstants.stickerBounds.size(); i++) {
            currentBound = StickerConstants.stickerBounds.valueAt(i);
            // Deselects every sticker already on the canvas before the next one is added for this
            // face.
            clearStickerSelection();
            mystickrView = addStickerFromPath(assetString);
            // The asset is decoded again here for its pixel size, which sets the aspect ratio of
            // every case below.
            mystickerbitmap = AfterCropActivity.loadBitmapFromAssets(getApplicationContext(), assetString);
            // Half the face width and half the face height. getPosition on a vision Face is the
            // top-left corner of the face box in image pixels.
            float ctp = (currentBound.getWidth() / 2.0f);
            float ctpheight = (currentBound.getHeight() / 2.0f);
            float mleft = currentBound.getPosition().x;
            float mtop = currentBound.getPosition().y;

            // In the comments below, w and h are the face's width and height.
            float myWidth = ctp;
            float myheight1 = ctpheight;
            float myleftCoordinate = mleft;
            float mytopCoordinate = mtop;
            // Hairstyles, and folders named like the hats asset, span the full face width.
            if (stickerType == StickerConstants.TYPE_HAIR || ((assetString.split("/")[1]).equals(getString(R.string.assets_hats)))) {

                // full face width, keeping the sticker's aspect ratio
                mystickrView.layoutParams.width = (int) currentBound.getWidth();
                // Height follows the asset's aspect ratio. A 400-pixel-wide face and a 500x250
                // asset give a height of 400 * 250 / 500 = 200.
                mystickrView.layoutParams.height = (int) (currentBound.getWidth() * mystickerbitmap.getHeight() / mystickerbitmap.getWidth());
                mystickrView.imageView.setLayoutParams(mystickrView.layoutParams);

                // Integer scaling from image pixels to canvas pixels, truncated. A height of 200
                // on a 2000-pixel-tall image in a 1000-pixel canvas gives 100.
                int myheight = (mystickrView.layoutParams.height * canvasLayout.getHeight()) / bitmap1.getHeight(); //image view height data
                int mywidth = (mystickrView.layoutParams.width * canvasLayout.getWidth()) / bitmap1.getWidth();  //image view width data

                // The top is raised by a sixth of currentBound.getHeight() above mtop, since myheight1 is
                // half of h and that is divided by 3. For example, mtop 600 and h 360 give 540
                // image pixels, which is 270 at a 0.5 canvas ratio. The left edge is kept at
                // mleft.
                int mytop = (int) (((mytopCoordinate - (myheight1 / 3f)) * canvasLayout.getHeight()) / bitmap1.getHeight());
                int myleft = (int) (((myleftCoordinate) * canvasLayout.getWidth()) / bitmap1.getWidth());
                int mybottom = myheight;
                int myright = mywidth;

                mystickrView.setBitmap(mystickerbitmap);
                mystickrView.setBounds(mytop, myleft, mybottom, myright);

            } else if (stickerType == 1) {
                if ((assetString.split("/")[1]).equals(getString(R.string.assets_beard))) {
                    // Beard width is two thirds of currentBound.getWidth(), and the height keeps the
                    // asset's aspect ratio. For example, w = 300 with a 600x400 asset gives width
                    // 200 and height (int)(300 / 3 * 2 * 400) / 600 = 133.
                    mystickrView.layoutParams.width = (int) ((currentBound.getWidth() * 2) / 3f);
                    mystickrView.layoutParams.height = (int) (currentBound.getWidth() / 3f * 2f * mystickerbitmap.getHeight()) / mystickerbitmap.getWidth();
                    mystickrView.imageView.setLayoutParams(mystickrView.layoutParams);
                    // Same integer scaling as in the hair case, so each result truncates toward
                    // zero.
                    int myheight = (int) ((mystickrView.layoutParams.height * canvasLayout.getHeight()) / bitmap1.getHeight()); //image view height data
                    int mywidth = (int) ((mystickrView.layoutParams.width * canvasLayout.getWidth()) / bitmap1.getWidth());  //image view width data

                    // The offset mleft + myWidth / 3 equals mleft + w / 6, which centres a sticker
                    // that is 2w/3 wide: (w - 2w/3) / 2 = w/6. The top is mtop + 9/16 of h.
                    int mytop = (int) (((mytopCoordinate + myheight1 * 9f / 8f) * canvasLayout.getHeight()) / bitmap1.getHeight());
                    int myleft = (int) (((myleftCoordinate + (myWidth / 3f)) * canvasLayout.getWidth()) / bitmap1.getWidth());
                    int mybottom = myheight;
                    int myright = mywidth;
                    mystickrView.setBitmap(mystickerbitmap);
                    mystickrView.setBounds(mytop, myleft, mybottom, myright);
                }

                if ((assetString.split("/")[1]).equals(getString(R.string.assets_mustache))) {

                    // (int) binds before the division, so w is truncated first and then divided by
                    // 3 as an integer. For example, w = 301.7 gives 100.
                    mystickrView.layoutParams.width = (int) currentBound.getWidth() / 3;
                    // Height uses the unrounded w/3 in float arithmetic, so it can differ slightly
                    // from the truncated integer width on the line above.
                    mystickrView.layoutParams.height = (int) (currentBound.getWidth() / 3f * mystickerbitmap.getHeight()) / mystickerbitmap.getWidth();
                    mystickrView.imageView.setLayoutParams(mystickrView.layoutParams);
                    int myheight = (int) ((mystickrView.layoutParams.height * canvasLayout.getHeight()) / bitmap1.getHeight()); //image view height data
                    int mywidth = (int) ((mystickrView.layoutParams.width * canvasLayout.getWidth()) / bitmap1.getWidth());  //image view myWidth data
                    int mytop = (int) (((mytopCoordinate + myheight1 * 5f / 4f) * canvasLayout.getHeight()) / bitmap1.getHeight());
                    // The offset mleft + (w/2) / 1.5 equals mleft + w/3, which centres a sticker
                    // that is w/3 wide: (w - w/3) / 2 = w/3. The top is mtop + 5/8 of h.
                    int myleft = (int) (((myleftCoordinate + (myWidth / 1.5f)) * canvasLayout.getWidth()) / bitmap1.getWidth());
                    int mybottom = myheight;
                    int myright = mywidth;
                    mystickrView.setBitmap(mystickerbitmap);
                    mystickrView.setBounds(mytop, myleft, mybottom, myright);
                }

                if ((assetString.split("/")[1]).equals(getString(R.string.assets_goggles))) {

                    // Same size formula as the beard: two thirds of the face width, with height
                    // kept to the asset's ratio.
                    mystickrView.layoutParams.width = (int) ((currentBound.getWidth() * 2) / 3f);
                    mystickrView.layoutParams.height = (int) (currentBound.getWidth() / 3f * 2f * mystickerbitmap.getHeight()) / mystickerbitmap.getWidth();
                    mystickrView.imageView.setLayoutParams(mystickrView.layoutParams);
                    int myheight = (int) ((mystickrView.layoutParams.height * canvasLayout.getHeight()) / bitmap1.getHeight()); //image view height data
                    int mywidth = (int) ((mystickrView.layoutParams.width * canvasLayout.getWidth()) / bitmap1.getWidth());  //image view width data
                    // Goggles use the same width and centring as the beard, two thirds of w offset
                    // by w/6. The top is mtop + h/4.
                    int mytop = (int) (((mytopCoordinate + (myheight1 / 2f)) * canvasLayout.getHeight()) / bitmap1.getHeight());
                    int myleft = (int) (((myleftCoordinate + (myWidth / 3f)) * canvasLayout.getWidth()) / bitmap1.getWidth());
                    int mybottom = myheight;
                    int myright = mywidth;
                    mystickrView.setBitmap(mystickerbitmap);
                    mystickrView.setBounds(mytop, myleft, mybottom, myright);
                }

                if ((assetString.split("/")[1]).equals(getString(R.string.assets_tie))) {

                    // Same size and horizontal centring as the beard and goggles. Only the
                    // vertical offset differs.
                    mystickrView.layoutParams.width = (int) ((currentBound.getWidth() * 2) / 3f);
                    mystickrView.layoutParams.height = (int) (currentBound.getWidth() / 3f * 2f * mystickerbitmap.getHeight()) / mystickerbitmap.getWidth();

                    mystickrView.imageView.setLayoutParams(mystickrView.layoutParams);
                    int myheight = (int) ((mystickrView.layoutParams.height * canvasLayout.getHeight()) / bitmap1.getHeight()); //image view height data
                    int mywidth = (int) ((mystickrView.layoutParams.width * canvasLayout.getWidth()) / bitmap1.getWidth());  //image view width data

                    // The tie goes below the face: mtop + h + h/6.
                    int mytop = (int) (((mytopCoordinate + currentBound.getHeight() + myheight1 / 3f) * canvasLayout.getHeight()) / bitmap1.getHeight());
                    int myleft = (int) (((myleftCoordinate + (myWidth / 3f)) * canvasLayout.getWidth()) / bitmap1.getWidth());
                    int mybottom = myheight;
                    int myright = mywidth;
                    mystickrView.setBitmap(mystickerbitmap);
                    mystickrView.setBounds(mytop, myleft, mybottom, myright);
                }
            }
        }


    }

    /**
     * Dispatches the tool bar by view id. Each tool that needs a sticker shows "Please Add
     * Sticker." when activeSticker is null. onClick has no case for R.id.done or
     * R.id.preViewImage, so clicks on those views do nothing here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.exit:

                // stickerLayout is hidden as soon as a sticker is placed, so while it is still
                // visible there is nothing to lose and the activity closes at once. Otherwise the
                // user confirms the discard.
                if (stickerLayout.getVisibility() == View.VISIBLE) {
                    finish();
                    overridePendingTransition(0, R.anim.slide_out);
                } else {
                    showDiscardDialog();
                }

                break;
            case R.id.stickHair:
                // Shows the item strip and hides the opacity and colour panels. updateToolTint
                // runs first so that only this icon ends up accent-coloured.
                if (activeSticker != null) {
                    itemRecycler.setVisibility(View.VISIBLE);

                    updateToolTint();
                    hairButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                    opacityLayout.setVisibility(View.GONE);
                    colorRecycler.setVisibility(View.GONE);

                } else {
                    Toast.makeText(getApplicationContext(), "Please Add Sticker.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.flipHorizontal:
                if (activeSticker != null) {
                    activeSticker.flipHorizontal();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Add Sticker.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.flipVertical:
                if (activeSticker != null) {
                    activeSticker.flipVertical();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Add Sticker.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.stickdone:
                // Every sticker is deselected and the canvas invalidated before capture, so no
                // sticker is drawn in its selected state.
                clearStickerSelection();
                canvasLayout.invalidate();
                Bitmap finalBitmapwithstickerlyt = captureLayout(canvasLayout);
                saveBitmapAndFinish(this.getApplicationContext(), finalBitmapwithstickerlyt);
                break;
            case R.id.stickOpacity:
                if (activeSticker != null) {
                    colorRecycler.setVisibility(View.GONE);
                    itemRecycler.setVisibility(View.GONE);
                    // The slider row is rebuilt from scratch on each press. Removing the old views
                    // keeps rows from stacking up.
                    opacityLayout.removeAllViews();
                    opacityLayout.invalidate();
                    opacityLayout.bringToFront();

                    RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) opacityLayout.getLayoutParams();
                    parms.setMargins(StickerConstants.dpToPx(15), 0, StickerConstants.dpToPx(15), 0);
                    opacityLayout.setLayoutParams(parms);
                    LinearLayout sticker_opacityLayout = new LinearLayout(this);
                    sticker_opacityLayout.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams parms12 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT
                    );
                    sticker_opacityLayout.setLayoutParams(parms12);
                    sticker_opacityLayout.setGravity(Gravity.CENTER);
                    ImageView imageView_seekBar = new ImageView(this);
                    LinearLayout.LayoutParams lipstickParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    imageView_seekBar.setImageResource(R.drawable.st_opacity);
                    imageView_seekBar.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                    lipstickParams.rightMargin = StickerConstants.dpToPx(20);
                    imageView_seekBar.setLayoutParams(lipstickParams);
                    sticker_opacityLayout.addView(imageView_seekBar);
                    SeekBar seekBar = new SeekBar(this);
                    LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    parms12.gravity = Gravity.CENTER;
                    seekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                    seekBar.getThumb().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                    float opacity = activeSticker.getOpacity();
                    Log.d("stickerOpacity", "op: " + opacity);
                    seekBar.setLayoutParams(seekBarParams);
                    seekBar.setMax(255);
                    // Opacity 0..1 maps onto progress 0..255. An opacity of 0.5 gives (int)(127.5)
                    // = 127, and moving back gives 127 / 255 ≈ 0.498.
                    seekBar.setProgress((int) (255.0f * opacity));


                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // Writes to whatever activeSticker is when the slider moves, not the
                            // sticker that was active when the row was built.
                            activeSticker.setOpacity(((float) progress) / 255.0f);
                        }
                    });
                    sticker_opacityLayout.addView(seekBar);
                    opacityLayout.addView(sticker_opacityLayout);
                    opacityLayout.setVisibility(View.VISIBLE);
                    updateToolTint();
                    opacityButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                    opacityLayout.invalidate();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Add Sticker.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.stickAdd:
                // Deselects all stickers and closes the opacity panel before the new sticker is
                // created.
                clearStickerSelection();
                opacityLayout.setVisibility(View.GONE);

                // With no active sticker, the first item of the shown folder is used. Otherwise
                // pendingPath keeps the last chosen or tapped path, so Add places another copy of
                // it.
                if (activeSticker == null) {
                    pendingPath = defaultStickerPath;
                    itemRecycler.scrollToPosition(itemAdapter.findSelectedPosition());
                }
                StickerView sticker = new StickerView(getApplicationContext(), AfterCropActivity.loadBitmapFromAssets(getApplicationContext(), pendingPath));
                colorRecycler.setAdapter(colorAdapter);
                colorRecycler.setVisibility(View.GONE);
                updateToolTint();
                Log.d("qqqqqqqqq", "nn" + pendingPath.split("/")[1]);


                sticker.setPath(pendingPath);

                // The colour tool is offered only for the hairstyle root folder (first segment) or
                // the beard and mustache folders (second segment).
                if (pendingPath.split("/")[0].equals(getString(R.string.assets_hairstyle)) || (pendingPath.split("/")[1].equals(getString(R.string.assets_beard))) || (pendingPath.split("/")[1].equals(getString(R.string.assets_mustache)))) {
                    colorButton.setVisibility(View.VISIBLE);
                } else {
                    colorButton.setVisibility(View.GONE);
                }

                itemRecycler.setVisibility(View.VISIBLE);
                hairButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                canvasLayout.addView(sticker);
                // Only this Add path plays the zoom-in animation. Stickers added through
                // addStickerFromPath appear without it.
                sticker.startAnimation(zoomInAnimation);
                canvasLayout.bringToFront();
                // Each sticker gets a fresh id from the counter before onStickerAdded sees it.
                sticker.setId(nextStickerId++);
                onStickerAdded(sticker);
                canvasLayout.invalidate();
                canvasLayout.requestLayout();
                canvasLayout.postInvalidate();
                // The new sticker becomes the target of all tool buttons, and the picker is
                // hidden.
                activeSticker = sticker;
                stickerLayout.setVisibility(View.GONE);
                selectedPath = pendingPath;
                selectedColor = sticker.getsColor();
                itemAdapter.notifyDataSetChanged();
                colorRecycler.scrollToPosition(colorAdapter.findSelectedColorIndex());
                // Jumps the item strip only when the selected index lies outside the visible
                // range. For example, visible 3..7 and selected 9 scrolls, while selected 5 does
                // not.
                int fvp = itemLayoutManager.findFirstVisibleItemPosition();
                int lvp = itemLayoutManager.findLastVisibleItemPosition();
                Log.d("mypositionssss", "add:" + "fvp , lvp, vp: " + fvp + "," + lvp + "," + itemAdapter.findSelectedPosition());
                if ((itemAdapter.findSelectedPosition() > lvp) || ((itemAdapter.findSelectedPosition() < fvp))) {
                    itemRecycler.scrollToPosition(itemAdapter.findSelectedPosition());
                }

                colorAdapter.notifyDataSetChanged();

                // A final copy for the click handler. Unlike the handler in addStickerFromPath, it
                // does not change colorButton visibility.
                final StickerView mystckr = sticker;
                setStickerListener(sticker);
                activeSticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {

                        // Tapping a sticker deselects the rest, activates it, and makes its path
                        // and colour drive both strips and the next Add.
                        clearStickerSelection();
                        mystckr.activate();
                        bottomLayout.setVisibility(View.VISIBLE);
                        activeSticker = mystckr;
                        selectedPath = activeSticker.getPath();
                        selectedColor = mystckr.getsColor();
                        pendingPath = selectedPath;
                        itemAdapter.notifyDataSetChanged();
                        colorRecycler.scrollToPosition(colorAdapter.findSelectedColorIndex());
                        itemRecycler.scrollToPosition(itemAdapter.findSelectedPosition());
                        colorAdapter.notifyDataSetChanged();
                        // When the slider is open, it is rebuilt for the tapped sticker so it
                        // starts at that sticker's opacity and moves that sticker.
                        if (opacityLayout.getVisibility() == View.VISIBLE) {
                            showOpacityControl(mystckr);

                        }

                    }

                });
                break;
            case R.id.stickColor:
                if (activeSticker != null) {
                    // The adapter is set again so the strip rebinds, and it scrolls to the active
                    // sticker's colour before being shown.
                    colorRecycler.setAdapter(colorAdapter);
                    itemRecycler.setVisibility(View.GONE);
                    opacityLayout.setVisibility(View.GONE);
                    colorRecycler.scrollToPosition(colorAdapter.findSelectedColorIndex());
                    colorRecycler.setVisibility(View.VISIBLE);
                    updateToolTint();
                    colorButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));

                } else {
                    Toast.makeText(getApplicationContext(), "Please Add Sticker.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Reads the extras, binds views and listeners, decodes the photo, lists folders by sticker
     * type, and starts the grid load and the scroll hint. The extras must carry a decodable
     * imagePath, because mainBitmap is read right after decoding.
     */
    @Override
    @SuppressLint({"ClickableViewAccessibility", "StaticFieldLeak"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sticker_operation);
        preferences = new PreferenceHelper(this);
        // Without extras, imagePath stays null and stickerType stays 0.
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            imagePath = intentExtras.getString("imagePath");
            stickerType = intentExtras.getInt("stickerType");
        }

        stickerLayout = (RelativeLayout) findViewById(R.id.stickerlayout);
        categoryRecycler = findViewById(R.id.stickercategoryrecycleview);
        stickerRecycler = findViewById(R.id.stickerrecycleview);
        stickerRecycler.setLayoutManager(new GridLayoutManager(this, 3));

        opacityLayout = (LinearLayout) findViewById(R.id.opacity_seekbar_layout);
        flipHorizontalButton = (ImageView) findViewById(R.id.flipHorizontal);
        flipVerticalButton = (ImageView) findViewById(R.id.flipVertical);
        opacityButton = (ImageView) findViewById(R.id.stickOpacity);
        colorButton = (ImageView) findViewById(R.id.stickColor);
        colorRecycler = (RecyclerView) findViewById(R.id.colorRecyclerView);
        itemRecycler = (RecyclerView) findViewById(R.id.recyclerView);

        mainImage = (ImageView) findViewById(R.id.mainimgeviw);
        canvasLayout = (RelativeLayout) findViewById(R.id.backgroundlayout2);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottomstickerlayout);
        exitLayout = (RelativeLayout) findViewById(R.id.exit);
        doneLayout = (RelativeLayout) findViewById(R.id.done);
        addButton = (ImageView) findViewById(R.id.stickAdd);
        hairButton = (ImageView) findViewById(R.id.stickHair);
        doneButton = (ImageView) findViewById(R.id.stickdone);
        previewImage = (ImageView) findViewById(R.id.preViewImage);

        hairButton.setOnClickListener(this);
        flipHorizontalButton.setOnClickListener(this);
        flipVerticalButton.setOnClickListener(this);
        opacityButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        doneLayout.setOnClickListener(this);
        addButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        previewImage.setOnClickListener(this);

        colorLayoutManager = new MyCustomLayoutManager(getApplicationContext());
        itemLayoutManager = new MyCustomLayoutManager(getApplicationContext());

        colorRecycler.setLayoutManager(colorLayoutManager);
        itemRecycler.setLayoutManager(itemLayoutManager);
        zoomInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        loadingDialog = new SpotsDialog.Builder().setContext(this).build();
        // The decoded size here is what onStickerLoaded compares against the stored
        // "myImageHeight" and "myImageWidth".
        mainBitmap = BitmapFactory.decodeFile(imagePath);
        Log.d("loggingMyStkerPosition", "height: " + mainBitmap.getHeight() + " width: " + mainBitmap.getWidth());
        mainImage.setImageBitmap(mainBitmap);
        stickerLayout.setVisibility(View.VISIBLE);

        if (stickerType == 1) {
            try {
                symbolNames = getAssets().list("symbol");
                categoryNames = getAssets().list("stickerCategory");
            } catch (IOException e) {
                e.printStackTrace();
            }
            hairButton.setImageResource(R.drawable.ic_addon);

        }

        if (stickerType == StickerConstants.TYPE_HAIR) {

            try {
                symbolNames = getAssets().list("hairstyles");
                categoryNames = getAssets().list("hairstyleCategory");
            } catch (IOException e) {
                e.printStackTrace();
            }
            hairButton.setImageResource(R.drawable.ic_sticker);
        }

        // Horizontal strip with a slower smooth scroll for the hint. calculateSpeedPerPixel
        // returns 300 / dpi milliseconds per pixel, which is 300 ms per inch, so at 480 dpi 1000
        // pixels take 625 ms.
        categoryLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(StickerOperationActivity.this) {
                    @Override
                    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return 300.0f / ((float) displayMetrics.densityDpi);
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        categoryRecycler.setLayoutManager(categoryLayoutManager);
        // The adapter's count comes from symbolNames, while its icons come from categoryNames.
        categoryAdapter = new StickerCategoryAdapter(symbolNames);
        categoryRecycler.setAdapter(categoryAdapter);

        // Counts the files in the selected folder off the main thread, then builds the grid
        // adapter on the main thread. assetCount stays 0 when listing fails or the type matches
        // neither branch.
        new AsyncTask<Void, Void, Void>() {
            int assetCount = 0;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                AdManager.loadAd(StickerOperationActivity.this);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    if (stickerType == 1) {
                        assetCount = getAssets().list("symbol/" + symbolNames[selectedIndex]).length;
                    }
                    if (stickerType == StickerConstants.TYPE_HAIR) {
                        assetCount = getAssets().list("hairstyles/" + symbolNames[selectedIndex]).length;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }


            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                AdManager.showAd();
                stickerRecycler.setAdapter(new StickerListAdapter(StickerOperationActivity.this, symbolNames[selectedIndex], assetCount, stickerType));
            }
        }.execute();

        // Each sticker type keeps its own hint flag. Any type other than 1 uses "hair_anim".
        setupScrollHint(stickerType == 1 ? "stick_anim" : "hair_anim");

        colorAdapter = new ColorAdapter();
        colorRecycler.setAdapter(colorAdapter);
        colorRecycler.setVisibility(View.GONE);
        opacityLayout.setVisibility(View.GONE);

        // A tap deselects everything, then makes the top-most child (the last one added) active. If
        // that child is not a StickerView, the cast throws before the assignment and activeSticker
        // stays as it was. Returning false lets the view's own touch handling run too.
        previewImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        clearStickerSelection();
                        break;

                    case MotionEvent.ACTION_UP:
                        try {
                            activeSticker = (StickerView) canvasLayout.getChildAt(canvasLayout.getChildCount() - 1);

                            ((StickerView) canvasLayout.getChildAt(canvasLayout.getChildCount() - 1)).activate();

                        } catch (Exception r) {
                            r.printStackTrace();
                        }

                        break;
                }
                return false;
            }

        });
    }

    /**
     * Asks before leaving with placed stickers. Discard finishes with the slide-out transition,
     * and Cancel only closes the dialog.
     */
    public void showDiscardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.discard_msg));
        builder.setPositiveButton(getResources().getString(R.string.discard_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                overridePendingTransition(0, R.anim.slide_out);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Draws the layout into a new ARGB_8888 bitmap of its measured size. Before drawing, the
     * layout's background is set to transparent and is left that way afterwards. A layout not yet
     * measured has size 0, so createBitmap throws, the error is logged, and null is returned.
     */
    public Bitmap captureLayout(RelativeLayout layout) {
        Bitmap bmOverlay = null;
        try {
            layout.setBackgroundColor(Color.TRANSPARENT);
            bmOverlay = Bitmap.createBitmap(layout.getMeasuredWidth(), layout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmOverlay);
            layout.draw(canvas);

        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        return bmOverlay;
    }

    /**
     * Starts a background PNG write of bitmap into the app-private "Images" directory and returns
     * the planned path at once, before the file exists. onPostExecute then sets the result and
     * finishes.
     */
    @SuppressLint("StaticFieldLeak")
    public String saveBitmapAndFinish(final Context context, final Bitmap bitmap) {
        // The file name is "snap_sop" followed by the current time in milliseconds and the
        // configured extension, so two saves in the same millisecond share one name.
        String operationKey = "sop" + System.currentTimeMillis();

        ContextWrapper contextWrapper = new ContextWrapper(context);
        File directory = contextWrapper.getDir("Images", Context.MODE_PRIVATE);
        final File outputFile = new File(directory, "snap_" + operationKey + StickerConstants.imageExtension);
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                // try-with-resources closes the stream on both paths. For PNG the quality value
                // 100 is ignored, since PNG is lossless.
                try (FileOutputStream fileOutputStream = new FileOutputStream(outputFile)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    Log.d("V1_Original : ", " : " + outputFile.getAbsolutePath());
                    fileOutputStream.flush();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    // A partial file is deleted so that the exists check in onPostExecute reports
                    // the failure.
                    outputFile.delete();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // A failed write is said, and the stickers stay on the screen.
                if (!outputFile.exists()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.not_saved), Toast.LENGTH_SHORT).show();
                    return;
                }
                // adStickCnt counts saves 0, 1, 2 and then goes back to 0, so every third save
                // takes this branch. Both branches show the ad, return the path under "myResult22"
                // with RESULT_OK and finish. Only the other branch plays the slide-out
                // transition.
                if (preferences.prefs.getInt("adStickCnt", 0) == 2) {

                    try {
                        AdManager.showAd();

                        Intent intent = new Intent();
                        intent.putExtra("myResult22", outputFile.getAbsolutePath());
                        if (stickerType == StickerConstants.TYPE_HAIR) {

                            setResult(RESULT_OK, intent);
                        }
                        if (stickerType == 1) {

                            setResult(RESULT_OK, intent);
                        }

                        finish();

                    } catch (Exception r) {
                        r.printStackTrace();
                    }
                    // The counter resets after the try, so it goes back to 0 even when the branch
                    // throws.
                    preferences.editor.putInt("adStickCnt", 0);
                    preferences.editor.commit();

                } else {
                    // Read and incremented in one step. From 0 it becomes 1 and then 2, and the
                    // third save takes the branch above.
                    preferences.editor.putInt("adStickCnt", preferences.prefs.getInt("adStickCnt", 0) + 1);
                    preferences.editor.commit();

                    AdManager.showAd();

                    Intent intent = new Intent();
                    intent.putExtra("myResult22", outputFile.getAbsolutePath());
                    if (stickerType == StickerConstants.TYPE_HAIR) {

                        setResult(RESULT_OK, intent);
                    }
                    if (stickerType == 1) {

                        setResult(RESULT_OK, intent);
                    }


                    finish();

                    overridePendingTransition(0, R.anim.slide_out);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                AdManager.loadAd(StickerOperationActivity.this);
            }
        }.execute();
        return outputFile.getAbsolutePath();
    }

    /**
     * Builds a swatch by tinting the hair sample drawable. The resource is decoded and copied on
     * every call, so each bind gets its own mutable bitmap.
     */
    public void tintPreviewImage(ImageView preview, int color) {
        Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hair_samp);
        Bitmap bitmap = srcBitmap.copy(srcBitmap.getConfig(), true);
        Paint paint = new Paint();
        // LightingColorFilter multiplies each channel by the colour's channel / 255, then adds 1
        // to blue only. A white pixel under "#FD0100" becomes (253, 1, 1).
        LightingColorFilter colorFilter = new LightingColorFilter(color, 1);
        paint.setColorFilter(colorFilter);


        Canvas canvas = new Canvas(bitmap);
        // The bitmap is drawn onto itself through the filter, which replaces its pixels with the
        // tinted result.
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        preview.setImageBitmap(bitmap);
    }

    /**
     * Builds the same slider row as the Opacity button, but binds it to the given sticker. Later
     * moves change that sticker even if activeSticker changes.
     */
    public void showOpacityControl(final StickerView stickerView) {
        opacityLayout.removeAllViews();
        opacityLayout.invalidate();
        opacityLayout.bringToFront();

        RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) opacityLayout.getLayoutParams();
        parms.setMargins(StickerConstants.dpToPx(15), 0, StickerConstants.dpToPx(15), 0);
        opacityLayout.setLayoutParams(parms);
        LinearLayout sticker_opacityLayout = new LinearLayout(this);
        sticker_opacityLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams parms12 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        sticker_opacityLayout.setLayoutParams(parms12);
        sticker_opacityLayout.setGravity(Gravity.CENTER);
        ImageView imageView_seekBar = new ImageView(this);
        LinearLayout.LayoutParams lipstickParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageView_seekBar.setImageResource(R.drawable.st_opacity);
        imageView_seekBar.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        lipstickParams.rightMargin = StickerConstants.dpToPx(20);
        imageView_seekBar.setLayoutParams(lipstickParams);
        sticker_opacityLayout.addView(imageView_seekBar);
        SeekBar seekBar = new SeekBar(this);
        LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        parms12.gravity = Gravity.CENTER;
        seekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        seekBar.getThumb().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        float opacity = stickerView.getOpacity();
        Log.d("stickerOpacity", "op: " + opacity);
        seekBar.setLayoutParams(seekBarParams);
        seekBar.setMax(255);
        // Progress starts at (int)(255 * opacity) of this sticker, for example 255 for fully
        // opaque.
        seekBar.setProgress((int) (255.0f * opacity));


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                stickerView.setOpacity(((float) progress) / 255.0f);
            }
        });
        sticker_opacityLayout.addView(seekBar);
        opacityLayout.addView(sticker_opacityLayout);
        opacityLayout.setVisibility(View.VISIBLE);
        updateToolTint();
        opacityButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        opacityLayout.invalidate();
    }


    /**
     * Category strip adapter. Its own categoryNames field holds the symbolNames passed in, and it
     * shadows the activity field of the same name inside this class.
     */
    public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.CategoryHolder> {
        public final StickerOperationActivity outer = StickerOperationActivity.this;
        public int itemWidth;
        public String[] categoryNames;

        public class CategoryHolder extends RecyclerView.ViewHolder {
            public ImageView categoryImage;
            public RelativeLayout container;
            public CardView cardView;

            public CategoryHolder(View itemView) {
                super(itemView);
                this.categoryImage = (ImageView) itemView.findViewById(R.id.categoryimg);
                this.container = (RelativeLayout) itemView.findViewById(R.id.mainLyt);
                // Uses the adapter's array, so the width is screen width / number of symbol
                // folders with a floor of 60 dp. On a 1080-pixel screen, 10 folders give 108
                // pixels, while 30 folders give 36 pixels, which is raised to 60 dp.
                int buttonWidth = StickerConstants.getScreenWidth() / categoryNames.length;
                int buttonDefaultWidth = StickerConstants.dpToPx(60);
                if (buttonWidth <= buttonDefaultWidth) {
                    buttonWidth = buttonDefaultWidth;
                }
                // Every holder writes the same value to the shared width, and onBindViewHolder
                // applies it to the container.
                StickerCategoryAdapter.this.itemWidth = buttonWidth;
                this.cardView = (CardView) itemView.findViewById(R.id.card);
            }
        }

        public StickerCategoryAdapter(String[] categoryNames) {
            this.categoryNames = categoryNames;
        }

        @Override
        public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.stickercategory, parent, false));
        }

        /**
         * Loads the unselected icon for the position, highlights the selected category, and sets
         * the click listener.
         */
        @Override
        public void onBindViewHolder(final CategoryHolder holder, @SuppressLint("RecyclerView") final int position) {
            Bitmap bitmap;
            holder.container.setLayoutParams(new RelativeLayout.LayoutParams(this.itemWidth, RelativeLayout.LayoutParams.MATCH_PARENT));
            // icons come from the activity's category folder names
            if (stickerType == StickerConstants.TYPE_HAIR) {
                try (InputStream icon = getAssets().open("hairstyleCategory/" + StickerOperationActivity.this.categoryNames[position] + "/unselected.png")) {
                    bitmap = BitmapFactory.decodeStream(icon);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A null stream decodes to null, so a missing icon leaves the image empty. The
                    // listener set in this block is replaced at the end of the method.
                    bitmap = BitmapFactory.decodeStream(null);
                    holder.categoryImage.setImageBitmap(bitmap);
                    holder.cardView.setCardBackgroundColor(ContextCompat.getColor(StickerOperationActivity.this, R.color.white));
                    holder.container.setOnClickListener(new AssetCategoryClickListener(this, position));
                }
            } else {
                try (InputStream icon = getAssets().open("stickerCategory/" + StickerOperationActivity.this.categoryNames[position] + "/unselected.png")) {
                    bitmap = BitmapFactory.decodeStream(icon);
                } catch (IOException e2) {
                    e2.printStackTrace();
                    bitmap = BitmapFactory.decodeStream(null);
                    holder.categoryImage.setImageBitmap(bitmap);
                    holder.cardView.setCardBackgroundColor(ContextCompat.getColor(StickerOperationActivity.this, R.color.white));
                    holder.container.setOnClickListener(new AssetCategoryTapListener(this, position));
                }
            }
            holder.categoryImage.setImageBitmap(bitmap);
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(StickerOperationActivity.this, R.color.white));
            // The selected category gets the "done" card colour and resets hairButton to the
            // primary tint.
            if (position == selectedIndex) {
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(StickerOperationActivity.this, R.color.done));
                hairButton.setColorFilter(ContextCompat.getColor(StickerOperationActivity.this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            }
            // Set last for both sticker types, so every category uses AssetCategoryClickListener.
            holder.container.setOnClickListener(new AssetCategoryClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return this.categoryNames.length;
        }
    }

    /**
     * Item strip adapter for one folder. It builds each full asset path, shows it through Glide,
     * and highlights the entry equal to selectedPath.
     */
    public class StickerItemAdapter extends RecyclerView.Adapter<StickerItemAdapter.StickerItemHolder> {
        public final StickerOperationActivity outer = StickerOperationActivity.this;
        public String[] itemNames;
        public String folderName;

        public class StickerItemHolder extends RecyclerView.ViewHolder {
            public ImageView itemImage;
            public CardView cardView;

            public StickerItemHolder(View itemView) {
                super(itemView);
                this.itemImage = (ImageView) itemView.findViewById(R.id.hair_styleImage);
                this.cardView = (CardView) itemView.findViewById(R.id.card);
            }
        }

        public StickerItemAdapter(String folderName, String[] itemNames) {
            this.itemNames = itemNames;
            this.folderName = folderName;
        }

        @Override
        public StickerItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StickerItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.single_line_adapter_item, parent, false));
        }

        @Override
        public void onBindViewHolder(StickerItemHolder holder, int position) {
            String assetPath;
            if (StickerOperationActivity.this.stickerType == StickerConstants.TYPE_HAIR) {
                assetPath = "hairstyles/" + this.folderName + "/" + this.itemNames[position];
            } else {
                assetPath = "symbol/" + this.folderName + "/" + this.itemNames[position];
            }
            Log.d("rrrrrrrrrr", "" + this.itemNames[position]);
            Glide.with(getApplicationContext())
                    .load(Uri.parse("file:///android_asset/" + assetPath))
                    .into(holder.itemImage);
            if (StickerOperationActivity.this.stickerType == StickerConstants.TYPE_HAIR) {
                defaultStickerPath = "hairstyles/" + this.folderName + "/" + this.itemNames[0];
            } else {
                defaultStickerPath = "symbol/" + this.folderName + "/" + this.itemNames[0];
            }
            // With selectedPath null the card colour is left untouched, so a recycled holder keeps
            // the colour it had before.
            if (selectedPath != null) {
                if (selectedPath.equals(assetPath)) {
                    holder.cardView.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                } else {
                    holder.cardView.setCardBackgroundColor(Color.TRANSPARENT);
                }
            }
            holder.itemImage.setOnClickListener(new StickerItemClickListener(this, position, assetPath));
        }

        @Override
        public int getItemCount() {
            return this.itemNames.length;
        }

        /**
         * Returns the index whose full path equals selectedPath, or 0 when none matches or the
         * path is null. Two equal entries resolve to the later one. The prefix here depends on
         * stickerType being 1, while onBindViewHolder checks for TYPE_HAIR.
         */
        public int findSelectedPosition() {
            if (selectedPath == null) {
                return 0;
            }
            int found = 0;
            for (int i = 0; i < this.itemNames.length; i++) {
                if (selectedPath.equals(stickerType == 1 ? "symbol/" + this.folderName + "/" + this.itemNames[i] : "hairstyles/" + this.folderName + "/" + this.itemNames[i])) {
                    found = i;
                }
            }
            return found;
        }
    }

    /**
     * Vertical linear layout manager used by both the colour strip and the item strip, with a
     * faster smooth scroll.
     */
    public class MyCustomLayoutManager extends LinearLayoutManager {
        public Context context;

        public MyCustomLayoutManager(Context context) {
            super(context, LinearLayoutManager.VERTICAL, false);
            this.context = context;
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(this.context) {
                @Override
                public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // 10 / dpi milliseconds per pixel, which is 10 ms per inch. At 480 dpi, 1000
                    // pixels take about 21 ms.
                    return 10.0f / ((float) displayMetrics.densityDpi);
                }

                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    return MyCustomLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        /**
         * Only calls the base class, so instant jumps behave as in LinearLayoutManager.
         */
        @Override
        public void scrollToPosition(int position) {
            super.scrollToPosition(position);
        }
    }

    /**
     * Colour strip adapter over colorPalette. Each cell shows the hair sample tinted with one
     * palette entry and is highlighted when it equals selectedColor.
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {
        public final StickerOperationActivity outer = StickerOperationActivity.this;
        public class ColorHolder extends RecyclerView.ViewHolder {
            public ImageView swatchImage;
            public CardView cardView;

            public ColorHolder(View itemView) {
                super(itemView);
                this.swatchImage = (ImageView) itemView.findViewById(R.id.color_tv);
                this.cardView = (CardView) itemView.findViewById(R.id.card);
            }
        }

        @Override
        public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ColorHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.color_adapter_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ColorHolder holder, final int position) {
            // parseColor accepts the "#RRGGBB" strings in the palette. tintPreviewImage decodes a
            // fresh bitmap for each bound cell.
            tintPreviewImage(holder.swatchImage, Color.parseColor(colorPalette[position]));
            if (selectedColor != null) {
                if (selectedColor.equals(colorPalette[position])) {
                    holder.cardView.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                } else {
                    holder.cardView.setCardBackgroundColor(Color.TRANSPARENT);
                }
            }
            holder.swatchImage.setOnClickListener(new StickerScrollClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return colorPalette.length;
        }

        /**
         * Returns the last palette index equal to selectedColor, or 0 for null or no match. For
         * example, "#71635A" sits at 4 and 25 and returns 25.
         */
        public int findSelectedColorIndex() {
            if (selectedColor == null) {
                return 0;
            }
            int found = 0;
            for (int i = 0; i < colorPalette.length; i++) {
                if (selectedColor.equals(colorPalette[i])) {
                    found = i;
                }
            }
            return found;
        }
    }

    /**
     * Hook called with each sticker right after its id is set. It does nothing here.
     */
    public void onStickerAdded(StickerView stickerView) {
    }

    /**
     * Adds a sticker for path without animation, makes it the active sticker, and hides the
     * picker. The sticker's own colour becomes selectedColor before the colour button is shown or
     * hidden. Its click handler reselects it and syncs both strips, and the handler decides
     * colour-tool visibility from the captured path.
     */
    public StickerView addStickerFromPath(final String path) {
        final StickerView sticke = new StickerView(getApplicationContext(), AfterCropActivity.loadBitmapFromAssets(getApplicationContext(), path));
        Log.d("qqqqqqqqq", "nn" + path.split("/")[1]);
        sticke.setPath(path);
        selectedColor = sticke.getsColor();
        if (path.split("/")[0].equals(getString(R.string.assets_hairstyle)) || (path.split("/")[1].equals(getString(R.string.assets_beard))) || (path.split("/")[1].equals(getString(R.string.assets_mustache)))) {
            colorButton.setVisibility(View.VISIBLE);
        } else {
            colorButton.setVisibility(View.GONE);
        }
        updateToolTint();
        hairButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        canvasLayout.addView(sticke);

        canvasLayout.bringToFront();

        // Shares the counter with the Add button, so the ids of stickers added in either way never
        // collide.
        sticke.setId(nextStickerId++);
        onStickerAdded(sticke);

        canvasLayout.invalidate();
        canvasLayout.requestLayout();
        canvasLayout.postInvalidate();

        activeSticker = sticke;
        stickerLayout.setVisibility(View.GONE);
        sticke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearStickerSelection();
                sticke.activate();

                bottomLayout.setVisibility(View.VISIBLE);

                selectedPath = sticke.getPath();
                pendingPath = selectedPath;
                selectedColor = sticke.getsColor();
                colorRecycler.scrollToPosition(colorAdapter.findSelectedColorIndex());
                if (path.split("/")[0].equals(getString(R.string.assets_hairstyle)) || (path.split("/")[1].equals(getString(R.string.assets_beard))) || (path.split("/")[1].equals(getString(R.string.assets_mustache)))) {
                    colorButton.setVisibility(View.VISIBLE);
                } else {
                    colorButton.setVisibility(View.GONE);
                }
                activeSticker = sticke;
                itemRecycler.scrollToPosition(itemAdapter.findSelectedPosition());
                itemAdapter.notifyDataSetChanged();
                colorAdapter.notifyDataSetChanged();
                // An open opacity slider is rebuilt for this sticker.
                if (opacityLayout.getVisibility() == View.VISIBLE) {
                    showOpacityControl(sticke);
                }

            }
        });
        setStickerListener(sticke);
        return sticke;
    }

    /**
     * Gives the sticker an empty StickerView.StickerOperationListener, whose callbacks keep
     * whatever behaviour that type gives them.
     */
    public void setStickerListener(StickerView stickerView) {
        stickerView.setOperationListener(new StickerView.StickerOperationListener() {
        });
    }

    /**
     * Mirrors the exit button. It leaves at once while the picker is visible and otherwise asks
     * before discarding.
     */
    @Override
    public void onBackPressed() {
        if (stickerLayout.getVisibility() == View.VISIBLE) {
            finish();
            overridePendingTransition(0, R.anim.slide_out);
        } else {
            showDiscardDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Resets the hair, opacity and colour icons to the primary colour. Callers then tint the one
     * active tool with the accent colour.
     */
    public void updateToolTint() {
        hairButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        opacityButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        colorButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
    }

    /**
     * Deselects each StickerView child of the canvas. Other child views are skipped, so the canvas
     * may hold views of other kinds.
     */
    public void clearStickerSelection() {
        for (int i = 0; i < canvasLayout.getChildCount(); i++) {
            if ((canvasLayout.getChildAt(i) instanceof StickerView)) {
                ((StickerView) canvasLayout.getChildAt(i)).deselect();
            }
        }
    }
}
