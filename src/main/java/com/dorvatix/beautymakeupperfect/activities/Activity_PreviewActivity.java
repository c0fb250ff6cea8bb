/*
 * Loads every file in the app-named folder of external storage, newest first, into the static
 * images list. Each file becomes a ViewPager page whose picture Universal Image Loader fetches
 * from its file URI, with PreviewLoadingListener reporting on the page's progress bar. The list is
 * shared with DeleteImageListener, which gets this activity and the index that was shown when the
 * dialog opened.
 */
package com.dorvatix.beautymakeupperfect.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lipstick.changer.photoeditor.dorvatix.girlslipstick.beautymakeupperfect.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.editor.actions.DeleteImageListener;
import app.editor.actions.PreviewLoadingListener;

/**
 * Pages through the saved pictures, newest first, starting at "position"; delete removes the
 * shown one.
 */
public class Activity_PreviewActivity extends AppCompatActivity {
    /**
     * The list is static so the listeners can reach it; it is rebuilt on every onCreate, so a
     * later screen's list replaces an earlier one's.
     */
    public static List<File> images = new ArrayList<>();
    public ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_preview);
        // Only the first screen to open configures the loader, with its default settings.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }

        images.clear();
        // listFiles returns null when the folder is missing or is not a directory, which leaves
        // the list empty and the pager without pages.
        File[] saved = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name)).listFiles();
        if (saved != null) {
            images.addAll(Arrays.asList(saved));
        }
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b before a gives descending order: a file modified at 2,000,000 ms
                // comes before one modified at 1,000,000 ms.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PreviewAdapter());
        // Without the extra, the first and newest picture is shown.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));

        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is read when the dialog is built, so confirming deletes the page that
                // was shown at the tap.
                new AlertDialog.Builder(Activity_PreviewActivity.this)
                        .setMessage("Delete this picture?")
                        .setPositiveButton("Delete", new DeleteImageListener(Activity_PreviewActivity.this, pager.getCurrentItem()))
                        .setNegativeButton(getString(R.string.cancel), null)
                        .show();
            }
        });
    }

    public String getImagePath(File image) {
        return image.getAbsolutePath();
    }

    public class PreviewAdapter extends PagerAdapter {
        public final Activity_PreviewActivity outer = Activity_PreviewActivity.this;

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = LayoutInflater.from(outer).inflate(R.layout.preview_item, container, false);
            ImageLoader.getInstance().displayImage("file://" + getImagePath(images.get(position)),
                    (ImageView) page.findViewById(R.id.previewImage),
                    new PreviewLoadingListener(this, (ProgressBar) page.findViewById(R.id.progress)));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
