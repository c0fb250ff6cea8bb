/*
 * Handles a tap on a sticker in the item list. After scrolling the list by one row near its
 * visible edges and rebinding it, it does one of two things. If a sticker is active, it swaps that
 * sticker's asset bitmap and path. Otherwise it builds a new StickerView, adds it to the canvas
 * with the zoom-in animation, gives it the next id, makes it active and attaches a tap handler
 * that reselects it later. selectedPath, pendingPath and selectedColor on the activity are kept in
 * step with the chosen sticker.
 */
package app.editor.actions;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.dorvatix.beautymakeupperfect.activities.AfterCropActivity;
import com.dorvatix.beautymakeupperfect.activities.StickerOperationActivity;
import com.lipstick.changer.photoeditor.dorvatix.girlslipstick.beautymakeupperfect.R;

import app.editor.views.StickerView;

/**
 Adjust the recycler layout
 Draw the sticker
 */
public class StickerItemClickListener implements View.OnClickListener {

    private final int position;
    private final String path;
    private final StickerOperationActivity.StickerItemAdapter holder;

    public StickerItemClickListener(StickerOperationActivity.StickerItemAdapter holder, int position, String path) {
        this.holder = holder;
        this.position = position;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        int index = holder.outer.itemLayoutManager.findFirstVisibleItemPosition();
        int last = holder.outer.itemLayoutManager.findLastVisibleItemPosition();

        Log.d("smoothScrolllllll", "index : " + index + ",last: " + last);

        // Example: with rows 2 to 6 visible, tapping 2 or 3 scrolls to 1 or 2, and tapping 5 or 6
        // scrolls to 6 or 7.
        if (position == index || position == index + 1) {
            if (position != 0) {

                holder.outer.itemRecycler.smoothScrollToPosition(position - 1);

            }

        } else if (position == last || position == last - 1) {

            holder.outer.itemRecycler.smoothScrollToPosition(position + 1);



        }

        holder.notifyDataSetChanged();

        // With an active sticker, the tap replaces its image in place instead of adding a new
        // view.
        if (holder.outer.activeSticker != null) {
            Bitmap bitmap = AfterCropActivity.loadBitmapFromAssets(holder.outer.getApplicationContext(), path);
            Log.d("aaaaaabbbbbbcccc", "bitmap: " + bitmap);
            holder.outer.activeSticker.setPath(path);
            holder.outer.activeSticker.setBitmap(bitmap);
            holder.outer.activeSticker.invalidate();

            holder.outer.selectedPath = holder.outer.pendingPath = path;
            // The colour is read back from the sticker after the new bitmap has been set on it.
            holder.outer.selectedColor = holder.outer.activeSticker.getsColor();
            holder.notifyDataSetChanged();


        } else {



            StickerView stickerView = new StickerView(holder.outer.getApplicationContext(),
                    AfterCropActivity.loadBitmapFromAssets(holder.outer.getApplicationContext(), path));

            holder.outer.colorRecycler.setAdapter(holder.outer.colorAdapter);

            // path must hold at least one slash, because split needs a second element here and in
            // the checks below.
            Log.d("qqqqqqqqq", "nn" + path.split("/")[1]);

            stickerView.setPath(path);
            holder.outer.selectedPath = path;
            holder.outer.selectedColor = stickerView.getsColor();
            holder.outer.colorAdapter.notifyDataSetChanged();
            holder.notifyDataSetChanged();

            holder.outer.pendingPath = path;


            // The colour button is shown when the first path segment matches the hairstyle asset
            // name, or the second segment matches the beard or mustache name. For example,
            // a/b/c.png is tested on a and on b.
            if (path.split("/")[0].equals(holder.outer.getString(R.string.assets_hairstyle)) ||
                    path.split("/")[1].equals(holder.outer.getString(R.string.assets_beard)) ||
                    path.split("/")[1].equals(holder.outer.getString(R.string.assets_mustache))) {

                holder.outer.colorButton.setVisibility(View.VISIBLE);

            } else {

                holder.outer.colorButton.setVisibility(View.GONE);
            }
            holder.outer.itemRecycler.setVisibility((View.VISIBLE));
            holder.outer.canvasLayout.addView(stickerView);
            stickerView.startAnimation(holder.outer.zoomInAnimation);
            holder.outer.canvasLayout.bringToFront();
            // Post-increment: the view takes the current counter value and the counter moves on,
            // so stickers added one after another get distinct ids.
            stickerView.setId(holder.outer.nextStickerId++);
            holder.outer.onStickerAdded(stickerView);
            holder.outer.canvasLayout.invalidate();
            holder.outer.canvasLayout.requestLayout();
            holder.outer.canvasLayout.postInvalidate();
            // Once this is set, the next item tap takes the first branch and reskins this sticker
            // instead of adding another.
            holder.outer.activeSticker = stickerView;
            holder.outer.stickerLayout.setVisibility(View.GONE);
            holder.outer.setStickerListener(holder.outer.activeSticker);
            
            // Tapping a placed sticker makes it the active one and syncs the lists and the colour
            // button with the sticker's current path.
            stickerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Any earlier selection is cleared before this sticker is activated.
                    holder.outer.clearStickerSelection();
                    stickerView.activate();
                    holder.outer.bottomLayout.setVisibility(View.VISIBLE);
                    holder.outer.selectedPath = stickerView.getPath();
                    holder.outer.selectedColor = stickerView.getsColor();

                    holder.outer.colorAdapter.notifyDataSetChanged();
                    holder.outer.pendingPath = holder.outer.selectedPath;

                    holder.notifyDataSetChanged();

                    if (stickerView.getPath().split("/")[0].equals(holder.outer.getString(R.string.assets_hairstyle)) ||
                            stickerView.getPath().split("/")[1].equals(holder.outer.getString(R.string.assets_beard)) ||
                            stickerView.getPath().split("/")[1].equals(holder.outer.getString(R.string.assets_mustache))) {

                        holder.outer.colorButton.setVisibility(View.VISIBLE);

                    } else {

                        holder.outer.colorButton.setVisibility(View.GONE);
                    }


                    holder.outer.activeSticker = stickerView;

                    // The colour and item lists scroll to the rows found from the selectedColor
                    // and selectedPath set above.
                    holder.outer.colorRecycler.scrollToPosition(holder.outer.colorAdapter.findSelectedColorIndex());

                    // The opacity control is refreshed for this sticker only when it is already
                    // open.
                    if (holder.outer.opacityLayout.getVisibility() == View.VISIBLE) {
                        holder.outer.showOpacityControl(stickerView);
                    }

                    holder.outer.itemRecycler.scrollToPosition(holder.outer.itemAdapter.findSelectedPosition());
                }
            });

        }
    }
}
