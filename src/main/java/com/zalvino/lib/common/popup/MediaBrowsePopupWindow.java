/*
 * Builds a full-screen popup in code: a black FrameLayout holding a ViewPager, an index label at
 * the top centre and a delete label at the top end. show() refills the shared media list,
 * refreshes the adapter, moves to a clamped start page and sets both labels. The adapter makes one
 * ImageView per page and fills it through loadIntoImageView. Deleting edits that same list in
 * place, so the list from getMedias() reflects every deletion.
 */
package com.zalvino.lib.common.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Full-screen viewer for a list of images: swipe between them, "3/9" at the top when asked, a
 * delete button when asked; a tap on an image closes it. Images are loaded by
 * {@link #loadIntoImageView}, which handles local paths, file Uris, resource ids and bitmaps;
 * subclasses add other sources (e.g. web urls).
 */
public class MediaBrowsePopupWindow extends PopupWindow {

    private final Context context;
    private final FrameLayout root;
    private final ViewPager viewPager;
    private final TextView tvIndex;
    private final TextView tvDelete;
    /**
     * The one list read by the adapter, the index label and getMedias(); it is never replaced,
     * only cleared and refilled.
     */
    private final List<Object> medias = new ArrayList<>();
    private final MediaAdapter adapter = new MediaAdapter();
    /**
     * Kept as a field because updateIndex() runs again later, on page changes and deletes, not
     * only from show().
     */
    private boolean showIndex;

    public MediaBrowsePopupWindow(Context context) {
        super(context);
        this.context = context;

        root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);

        viewPager = new ViewPager(context);
        viewPager.setAdapter(adapter);
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // 12dp converted to pixels; for example, at density 3.0 this gives 36px of padding on
        // every side of both labels.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        tvIndex = new TextView(context);
        tvIndex.setTextColor(Color.WHITE);
        tvIndex.setTextSize(16);
        tvIndex.setPadding(padding, padding, padding, padding);
        root.addView(tvIndex, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        tvDelete = new TextView(context);
        tvDelete.setText("删除");
        tvDelete.setTextColor(Color.WHITE);
        tvDelete.setTextSize(16);
        tvDelete.setPadding(padding, padding, padding, padding);
        tvDelete.setOnClickListener(v -> deleteCurrent());
        root.addView(tvDelete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        // Keeps the index label in step when the user swipes to another page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex();
            }
        });

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.BLACK));
    }

    public Context getContext() {
        return context;
    }

    /**
     * Shows the media over the window of the parent view, starting at the given position.
     *
     * @param canDelete whether a delete button removes the shown item from the list
     * @param showIndex whether "position/count" is shown
     */
    public void show(View parent, List<?> mediaList, int position, boolean canDelete, boolean showIndex) {
        // Cleared and then refilled, so the same window can be shown again with new content; a
        // null list gives an empty viewer.
        medias.clear();
        if (mediaList != null) {
            medias.addAll(mediaList);
        }
        this.showIndex = showIndex;
        // The adapter is notified before the pager moves, because ViewPager expects to be told
        // whenever the count it reads from getCount() changes.
        adapter.notifyDataSetChanged();
        if (!medias.isEmpty()) {
            // Clamps the start page to the list; with 9 items, 12 becomes 8 and -3 becomes 0.
            viewPager.setCurrentItem(Math.max(0, Math.min(position, medias.size() - 1)), false);
        }
        tvDelete.setVisibility(canDelete ? View.VISIBLE : View.GONE);
        updateIndex();
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /** The items now in the viewer (after any deletes). */
    public List<Object> getMedias() {
        return medias;
    }

    private void deleteCurrent() {
        if (medias.isEmpty()) {
            return;
        }
        // Removes the item at the shown page's index. After the refresh, ViewPager keeps the
        // current index in range, so deleting the last page leaves the new last item shown.
        medias.remove(viewPager.getCurrentItem());
        adapter.notifyDataSetChanged();
        // Deleting the only remaining item closes the viewer instead of showing an empty pager.
        if (medias.isEmpty()) {
            dismiss();
        } else {
            updateIndex();
        }
    }

    private void updateIndex() {
        if (showIndex && !medias.isEmpty()) {
            tvIndex.setVisibility(View.VISIBLE);
            // getCurrentItem() is zero-based, so 1 is added for the shown number.
            tvIndex.setText(String.format(Locale.CHINA, "%d/%d", viewPager.getCurrentItem() + 1, medias.size()));
        } else {
            tvIndex.setVisibility(View.GONE);
        }
    }

    /**
     * Puts one item into the image view: a local path or file (String/File), a Uri, a drawable
     * resource id (Integer) or a Bitmap.
     */
    protected void loadIntoImageView(Object media, ImageView view) {
        // The type checks are tried in turn; any other type, or null, leaves the view empty. File
        // and String are decoded on the calling thread, and a file that cannot be decoded gives a
        // null bitmap, which clears the image.
        if (media instanceof Bitmap) {
            view.setImageBitmap((Bitmap) media);
        } else if (media instanceof Integer) {
            view.setImageResource((Integer) media);
        } else if (media instanceof Uri) {
            view.setImageURI((Uri) media);
        } else if (media instanceof File) {
            view.setImageBitmap(BitmapFactory.decodeFile(((File) media).getAbsolutePath()));
        } else if (media instanceof String) {
            view.setImageBitmap(BitmapFactory.decodeFile((String) media));
        }
    }

    private class MediaAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return medias.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page object returned by instantiateItem() is the ImageView itself, so a plain
            // identity check is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(v -> dismiss());
            loadIntoImageView(medias.get(position), imageView);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes every existing page be destroyed and rebuilt after
            // notifyDataSetChanged(). Without it, a deleted item's view would stay on screen at
            // its old place.
            return POSITION_NONE;
        }
    }
}
