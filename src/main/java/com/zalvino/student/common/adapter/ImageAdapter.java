/*
 * Binds a list of image URL strings to grid cells, each a square, center-cropped ImageView built
 * in code with a 3 dp margin. onBindViewHolder loads each URL through GlideHelper, with a default
 * drawable as placeholder. It also attaches a click listener that reports the tapped view and its
 * current adapter position. The list is kept by reference. setPaths replaces it without notifying
 * the RecyclerView, so the caller must refresh the view afterwards.
 */
package com.zalvino.student.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvino.student.R;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of square thumbnails loaded from image URLs; a tap reports the view and its position.
 * {@link #setPaths(List)} swaps the shown list (call notifyDataSetChanged afterwards).
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private List<String> mPaths;
    private final OnItemClickListener mListener;

    public ImageAdapter(List<String> paths, OnItemClickListener listener) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never see null.
        this.mPaths = paths == null ? new ArrayList<>() : paths;
        this.mListener = listener;
    }

    public void setPaths(List<String> paths) {
        this.mPaths = paths == null ? new ArrayList<>() : paths;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SquareImageView imageView = new SquareImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This converts 3 dp to pixels for the current density; at density 2.0 that is 6 px on
        // each side.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                parent.getResources().getDisplayMetrics());
        params.setMargins(margin, margin, margin, margin);
        imageView.setLayoutParams(params);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        String url = mPaths.get(position);
        GlideHelper.loadIntoView(holder.itemView.getContext(), url, (ImageView) holder.itemView,
                R.drawable.img_default_image);
        // A new listener is set on every bind and replaces the one from the holder's previous
        // item.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // The position is read when the click happens rather than captured at bind time,
                // so it stays right after items shift. It can be NO_POSITION (-1) if the holder
                // has been removed.
                mListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPaths.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageHolder(View itemView) {
            super(itemView);
        }
    }

    /** An ImageView as tall as it is wide. */
    static class SquareImageView extends ImageView {
        SquareImageView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Passing the width spec as the height spec makes the height follow the width, so a
            // cell 120 px wide is 120 px tall. This overrides the WRAP_CONTENT height in the
            // layout params.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
