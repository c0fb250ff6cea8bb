/*
 * Responds to a tap on a sticker category row. It replaces the sticker list's adapter with one
 * sized to the category's asset folder. When the tap lands on the first two or last two visible
 * rows, it scrolls the category list by one row. It then saves the position as selectedIndex and
 * redraws all rows.
 */
package app.editor.actions;

import android.view.View;

import com.dorvatix.beautymakeupperfect.activities.StickerOperationActivity;

import app.editor.common.StickerConstants;
import app.editor.common.StickerListAdapter;

public class AssetCategoryTapListener implements View.OnClickListener {

    private final int position;
    private final StickerOperationActivity.StickerCategoryAdapter holder;

    public AssetCategoryTapListener(StickerOperationActivity.StickerCategoryAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        int sticker_type = holder.outer.stickerType;
        if (sticker_type == StickerConstants.TYPE_HAIR) {

            // If listing the folder or building the adapter throws, the exception is printed and
            // the sticker list keeps its previous adapter.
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

        int index = holder.outer.categoryLayoutManager.findFirstVisibleItemPosition();
        int last = holder.outer.categoryLayoutManager.findLastVisibleItemPosition();

        // The first-edge test runs first, so a row that counts as both edges (when few rows are
        // visible) scrolls backwards. Row 0 has no row before it and is left in place.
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
