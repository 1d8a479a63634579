/*
 * Supplies a RecyclerView with a fixed set of fifteen background thumbnails, one image view per
 * item inflated from list_bg_item. RecyclerView calls onCreateViewHolder to build a holder, which
 * looks up the image view once, and then onBindViewHolder to put the thumbnail for a position into
 * it.
 */
package com.melneria.photofxlab;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class BackgroundAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Source of every item: the list length and the drawable at each position come from this
     * array, in this order.
     */
    private int[] backgroundIds = {R.mipmap.thumb_bg1, R.mipmap.thumb_bg2, R.mipmap.thumb_bg3, R.mipmap.thumb_bg4, R.mipmap.thumb_bg5,
            R.mipmap.thumb_bg6, R.mipmap.thumb_bg7, R.mipmap.thumb_bg8, R.mipmap.thumb_bg9, R.mipmap.thumb_bg10,
            R.mipmap.thumb_bg11, R.mipmap.thumb_bg12, R.mipmap.thumb_bg13, R.mipmap.thumb_bg14, R.mipmap.thumb_bg15};

    class BackgroundHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BackgroundHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.bgImageView);
        }
    }

    BackgroundAdapter(Context context, int[] backgroundResIds) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return backgroundIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindBackground((BackgroundHolder) viewHolder, position);
    }

    public void bindBackground(BackgroundHolder holder, int position) {
        // Set as the view's background rather than its image content, so the drawable is stretched
        // to fill the view's bounds.
        holder.imageView.setBackgroundResource(backgroundIds[position]);
        holder.imageView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentView, int viewType) {
        return createBackgroundHolder(parentView, viewType);
    }

    public BackgroundHolder createBackgroundHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the item its layout parameters while
        // leaving attachment to RecyclerView.
        return new BackgroundHolder(inflater.inflate(R.layout.list_bg_item, parent, false));
    }
}
