/*
 * Lists the asset files of one sticker folder once, in the constructor, and binds each file to a
 * grid cell that Glide loads from its asset URI. A tap reports that file's asset-relative path to
 * the hosting screen. The cell count is the smaller of the caller's count and the number of files
 * found.
 */
package app.editor.common;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lipstick.changer.photoeditor.dorvatix.girlslipstick.beautymakeupperfect.R;

import java.io.IOException;

/**
 * The sticker grid of one asset folder: symbol/&lt;category&gt; or, for hairstyles,
 * hairstyles/&lt;category&gt;. A tap hands the sticker's asset path to the listener.
 */
public class StickerListAdapter extends RecyclerView.Adapter<StickerListAdapter.StickerHolder> {

    public interface StickerSelectionListener {
        void onStickerLoaded(String url);
    }

    private final Context context;
    private final StickerSelectionListener listener;
    private final String folder;
    private final int count;
    private String[] names = new String[0];

    /**
     * @param context the screen, which is also the StickerSelectionListener
     */
    public StickerListAdapter(Context context, String category, int count, int stickerType) {
        this.context = context;
        // The cast throws ClassCastException unless the context implements
        // StickerSelectionListener, so the adapter must be built with the screen and not with an
        // application context.
        this.listener = (StickerSelectionListener) context;
        this.folder = (stickerType == StickerConstants.TYPE_HAIR ? "hairstyles/" : "symbol/") + category;
        this.count = count;
        try {
            // If listing fails, names stays the empty array, so the grid shows no cells and the
            // later index never runs.
            names = context.getAssets().list(folder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public class StickerHolder extends RecyclerView.ViewHolder {
        public ImageView stickerImage;

        public StickerHolder(View itemView) {
            super(itemView);
            stickerImage = (ImageView) itemView.findViewById(R.id.hair_styleImage);
        }
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.single_line_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(StickerHolder holder, int position) {
        // For TYPE_HAIR, category c and file f, the path is hairstyles/c/f; it is both the tail of
        // the asset URI and what a tap reports. The position is in range because getItemCount caps
        // the count at names.length.
        final String path = folder + "/" + names[position];
        // The application context ties the load to the app rather than to this screen's lifecycle.
        Glide.with(context.getApplicationContext())
                .load(Uri.parse("file:///android_asset/" + path))
                .into(holder.stickerImage);
        holder.stickerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStickerLoaded(path);
            }
        });
    }

    @Override
    public int getItemCount() {
        // For example, a count of 20 with 12 files gives 12 cells, and a count of 5 with 12 files
        // gives 5.
        return Math.min(count, names.length);
    }
}
