/*
 * Feeds a RecyclerView with images built from the resource ids given at construction, one decoded
 * bitmap per item in a list_bg_item view. Holders are created by onCreateViewHolder and filled by
 * onBindViewHolder for each position as it scrolls into view.
 */
package com.melneria.photofxlab;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class BackgroundBitmapAdapter  extends RecyclerView.Adapter{

    private Context context;
    private LayoutInflater inflater;
    private int[] resourceIds;

    class BitmapHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BitmapHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.bgImageView);
        }
    }

    BackgroundBitmapAdapter(Context context, int[] resourceIds) {
        this.context = context;
        // The caller's array is kept by reference, so its length is the item count.
        this.resourceIds = resourceIds;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return resourceIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindBitmap((BitmapHolder) viewHolder, position);
    }

    public void bindBitmap(BitmapHolder holder, int position) {
        // Decodes a new full-size bitmap from the resource on every bind, on the calling thread,
        // so scrolling back to an item decodes it again.
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), resourceIds[position]));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BitmapHolder createHolder(ViewGroup parent, int viewType) {
        return new BitmapHolder(inflater.inflate(R.layout.list_bg_item, parent, false));
    }
}
