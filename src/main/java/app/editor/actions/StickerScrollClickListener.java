/*
 * Applies a tapped palette colour. The colour list scrolls by one row near its visible edges, and
 * the colour at the tapped position becomes selectedColor. The rows are then rebound, and the same
 * colour is set on the active sticker.
 */
package app.editor.actions;

import android.view.View;

import com.dorvatix.beautymakeupperfect.activities.StickerOperationActivity;

/**
 Adjust the sticker color recycler position on clicking previous or next sticker color.
 */
public class StickerScrollClickListener implements View.OnClickListener {

    private final int position;
    private final StickerOperationActivity.ColorAdapter holder;

    public StickerScrollClickListener(StickerOperationActivity.ColorAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        int index = holder.outer.colorLayoutManager.findFirstVisibleItemPosition();
        int last = holder.outer.colorLayoutManager.findLastVisibleItemPosition();

        // Example: with rows 0 to 5 visible, tapping 0 does not scroll, tapping 1 scrolls to 0,
        // and tapping 4 or 5 scrolls to 5 or 6.
        if (position == index || position == index + 1) {
            if (position != 0) {
                holder.outer.colorRecycler.smoothScrollToPosition(position - 1);
            }

        } else if (position == last || position == last - 1) {
            holder.outer.colorRecycler.smoothScrollToPosition(position + 1);
        }

        holder.outer.selectedColor = holder.outer.colorPalette[position];
        holder.notifyDataSetChanged();

        // activeSticker is dereferenced here, so it must be non-null when a swatch is tapped.
        holder.outer.activeSticker.setColor(holder.outer.colorPalette[position]);
    }
}
