/*
 * Backs an AdapterView such as a GridView with a list of frame images, one frame_item view per
 * resource id. getView reuses a recycled view when one is offered and finds its image view through
 * a holder stored in the view's tag, so findViewById runs only when a view is first inflated.
 */
package com.melneria.photofxlab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class FrameListAdapter extends BaseAdapter {
    private Context context;
    private int[] frameIds;
    private LayoutInflater inflater;

    private static class FrameViewHolder {
        ImageView imageView;

        private FrameViewHolder() {
        }
    }

    public FrameListAdapter(Context context, int[] frameIds) {
        this.context = context;
        this.frameIds = frameIds;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.frameIds.length;
    }

    public Object getItem(int position) {
        // Returns the resource id boxed as an Integer; positions serve as the item ids.
        return this.frameIds[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        FrameViewHolder frameViewHolder;
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.frame_item, parent, false);
            frameViewHolder = new FrameViewHolder();
            frameViewHolder.imageView = (ImageView) view.findViewById(R.id.bgImageView);
            view.setTag(frameViewHolder);
        } else {
            view = convertView;
            // A recycled view carries the holder tagged on it when it was inflated in the branch
            // above.
            frameViewHolder = (FrameViewHolder) convertView.getTag();
        }
        frameViewHolder.imageView.setImageResource(this.frameIds[position]);
        return view;
    }
}
