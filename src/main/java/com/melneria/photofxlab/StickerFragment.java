/*
 * Shows the sticker images in a three-column grid and, when one is tapped, adds it to the hosting
 * MasterActivity as a sticker and hides that activity's sticker pager. The host activity is cast
 * and stored in onCreate, which runs before onCreateView, so the grid setup and click handler can
 * use it. Display and selection both index the same stickerIds array, so a grid position maps
 * directly to the sticker added.
 */
package com.melneria.photofxlab;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melneria.photofxlab.utils.ItemClickListener;

public class StickerFragment extends Fragment {
    MasterActivity activity;

    /**
     * Fifty entries; with three columns they fill sixteen full rows and a seventeenth with two
     * stickers.
     */
    private int[] stickerIds = {R.mipmap.sticker1, R.mipmap.sticker2, R.mipmap.sticker3, R.mipmap.sticker4, R.mipmap.sticker5,
            R.mipmap.sticker6, R.mipmap.sticker7, R.mipmap.sticker8, R.mipmap.sticker9, R.mipmap.sticker10,
            R.mipmap.sticker11, R.mipmap.sticker12, R.mipmap.sticker13, R.mipmap.sticker14, R.mipmap.sticker15,
            R.mipmap.sticker16, R.mipmap.sticker17, R.mipmap.sticker18, R.mipmap.sticker19, R.mipmap.sticker20,
            R.mipmap.sticker21, R.mipmap.sticker22, R.mipmap.sticker23, R.mipmap.sticker24, R.mipmap.sticker25,
            R.mipmap.sticker26, R.mipmap.sticker27, R.mipmap.sticker28, R.mipmap.sticker29, R.mipmap.sticker30,
            R.mipmap.sticker31, R.mipmap.sticker32, R.mipmap.sticker33, R.mipmap.sticker34, R.mipmap.sticker35,
            R.mipmap.sticker36, R.mipmap.sticker37, R.mipmap.sticker38, R.mipmap.sticker39, R.mipmap.sticker40,
            R.mipmap.sticker41, R.mipmap.sticker42, R.mipmap.sticker43, R.mipmap.sticker44, R.mipmap.sticker45,
            R.mipmap.sticker46, R.mipmap.sticker47, R.mipmap.sticker48, R.mipmap.sticker49, R.mipmap.sticker50};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.panel_stickers, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.stickerGridView);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setAdapter(new StickerAdapter(activity,this.stickerIds));
        recyclerView.addOnItemTouchListener(new ItemClickListener(activity, new ItemClickListener.ClickCallback() {
            @Override
            public void onItemClick(View myView, int position) {
                // Decodes its own bitmap from the resource rather than reusing the one the adapter
                // shows, then passes it to the activity.
                activity.addBitmapSticker(BitmapFactory.decodeResource(StickerFragment.this.getResources(),stickerIds[position]));
                activity.stickerPager.setVisibility(View.GONE);
            }
        }));
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is hosted by any other activity type.
        activity = (MasterActivity) getActivity();
    }
}
