/*
 * Builds a sticker as a RelativeLayout that holds one FIT_XY ImageView: tint, fading and flips act
 * on the image, while the selection frame and the position belong to the outer layout. A sticker
 * starts centred in its parent and selected. setBounds replaces the centring with fixed margins
 * and a size, and dragging adds a translation on top of those margins.
 */
package app.editor.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * One sticker on the editing canvas: an image that can be tinted, faded, flipped, placed and
 * dragged. A tap without a drag still reaches the click listener, which selects it.
 */
public class StickerView extends RelativeLayout {

    /**
     * Empty for now; set on every sticker so that later operations have one place to report to.
     */
    public interface StickerOperationListener {
    }

    public final ImageView imageView;
    /**
     * Size of imageView; the sticker screen sets width and height before placing the sticker.
     */
    public final RelativeLayout.LayoutParams layoutParams;
    private String path;
    /**
     * Holds the last colour passed to setColor, white until then; the image itself stays
     * unfiltered until setColor is first called.
     */
    private String color = "#FFFFFF";
    private StickerOperationListener operationListener;
    private float downX;
    private float downY;
    /**
     * Becomes true once any move event arrives after a down, which suppresses the click on the
     * following up.
     */
    private boolean dragged;

    public StickerView(Context context, Bitmap bitmap) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(imageView, layoutParams);
        setBitmap(bitmap);
        RelativeLayout.LayoutParams placement = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The sticker stays centred only until setBounds, which installs new params without this
        // rule.
        placement.addRule(CENTER_IN_PARENT);
        setLayoutParams(placement);
        // A sticker is framed from the moment it is added.
        activate();
    }

    public void setBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * Multiplies the image channel by channel with the colour, as the colour swatches are tinted.
     */
    public void setColor(String color) {
        this.color = color;
        // Color.parseColor throws IllegalArgumentException for a string it cannot read.
        imageView.setColorFilter(new LightingColorFilter(Color.parseColor(color), 1));
    }

    public String getsColor() {
        return color;
    }

    public float getOpacity() {
        // Alpha applies to the image only, so the frame drawn as this layout's foreground stays
        // opaque.
        return imageView.getAlpha();
    }

    public void setOpacity(float opacity) {
        imageView.setAlpha(opacity);
    }

    public void flipHorizontal() {
        // Negating the scale toggles the mirror, so two calls restore the original; a scale other
        // than ±1 keeps its size while it flips.
        imageView.setScaleX(-imageView.getScaleX());
    }

    public void flipVertical() {
        imageView.setScaleY(-imageView.getScaleY());
    }

    /** Marks the sticker as the selected one with a frame. */
    public void activate() {
        GradientDrawable frame = new GradientDrawable();
        // The frame is a 2 px white stroke with no fill colour, so the picture shows through it.
        frame.setStroke(2, Color.WHITE);
        setForeground(frame);
    }

    public void deselect() {
        setForeground(null);
    }

    /**
     * Places the sticker on the canvas with its top left corner at (left, top), height by width.
     */
    public void setBounds(int top, int left, int height, int width) {
        layoutParams.width = width;
        layoutParams.height = height;
        // Giving the image and the outer layout the same width and height keeps FIT_XY stretching
        // the picture over the whole sticker.
        imageView.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams placement = new RelativeLayout.LayoutParams(width, height);
        placement.leftMargin = left;
        placement.topMargin = top;
        // Translation left from earlier drags is kept and adds to these margins.
        setLayoutParams(placement);
    }

    public void setOperationListener(StickerOperationListener listener) {
        operationListener = listener;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stores the finger's offset from the current translation, so the sticker does not
                // jump to the finger on the first move. With a translation of 30 and a touch at
                // raw x 200, downX is 170, and a move to 250 sets the translation to 80.
                downX = event.getRawX() - getTranslationX();
                downY = event.getRawY() - getTranslationY();
                dragged = false;
                // Returning true claims the gesture, so the move and up events reach this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged = true;
                setTranslationX(event.getRawX() - downX);
                setTranslationY(event.getRawY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
