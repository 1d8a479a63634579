/*
 * Fills a RecyclerView with sticker images decoded from the resource ids it is given, one
 * item_sticker view per id. onCreateViewHolder inflates the item and caches its image view in a
 * holder; onBindViewHolder decodes the bitmap for the position into it.
 */
package com.melneria.photofxlab;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class StickerAdapter  extends RecyclerView.Adapter{

    private Context context;
    private LayoutInflater inflater;
    private int[] resourceIds;

    class StickerHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public StickerHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.item_stickerView);
        }
    }

    StickerAdapter(Context context, int[] resourceIds) {
        this.context = context;
        // Held by reference; its length gives the item count and its order the item order.
        this.resourceIds = resourceIds;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return resourceIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSticker((StickerHolder) holder, position);
    }

    public void bindSticker(StickerHolder holder, int position) {
        // A fresh bitmap is decoded from resources each time an item is bound, on the calling
        // thread.
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), resourceIds[position]));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public StickerHolder createHolder(ViewGroup parent, int viewType) {
        return new StickerHolder(inflater.inflate(R.layout.item_sticker, parent, false));
    }
}
