/*
 * Handles a tap on a sticker category row. It rebuilds the sticker list from that category's asset
 * folder. When the tap lands near either visible edge, it scrolls the category list so a
 * neighbouring row comes into view. Finally it stores the tapped position as the selected index
 * and rebinds every row.
 */
package app.editor.actions;

import android.view.View;

import com.dorvatix.beautymakeupperfect.activities.StickerOperationActivity;

import app.editor.common.StickerConstants;
import app.editor.common.StickerListAdapter;

/**
 Adjust the sticker category recycler position on clicking previous or next sticker category.
 */

public class AssetCategoryClickListener implements View.OnClickListener {

    private final int position;
    private final StickerOperationActivity.StickerCategoryAdapter holder;

    public AssetCategoryClickListener(StickerOperationActivity.StickerCategoryAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Hair stickers are listed from the hairstyles folder and every other type from the symbol
        // folder. The number of files found there becomes the item count of the new adapter.
        int sticker_type = holder.outer.stickerType;
        if (sticker_type == StickerConstants.TYPE_HAIR) {
            try {
                holder.outer.stickerRecycler.setAdapter(new StickerListAdapter(holder.outer, holder.categoryNames[position],
                        holder.outer.getAssets().list("hairstyles/" + holder.categoryNames[position]).length, holder.outer.stickerType));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            try {
                holder.outer.stickerRecycler.setAdapter(new StickerListAdapter(holder.outer, holder.categoryNames[position],
                        holder.outer.getAssets().list("symbol/" + holder.categoryNames[position]).length, holder.outer.stickerType));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Example: with rows 3 to 8 visible, tapping 3 or 4 scrolls to 2 or 3, tapping 7 or 8
        // scrolls to 8 or 9, and tapping 5 or 6 leaves the list still.
        int index = holder.outer.categoryLayoutManager.findFirstVisibleItemPosition();
        int last = holder.outer.categoryLayoutManager.findLastVisibleItemPosition();

        if (position == index || position == index + 1) {
            if (position != 0) {
                holder.outer.categoryRecycler.smoothScrollToPosition(position - 1);
            }

        } else if (position == last || position == last - 1) {
            holder.outer.categoryRecycler.smoothScrollToPosition(position + 1);
        }

        holder.outer.selectedIndex = position;
        holder.notifyDataSetChanged();
    }
}
