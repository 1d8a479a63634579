package com.melneria.photofxlab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows each color in the list as a dot. A tap reports that color's int through
 * OnColorSelectedListener.
 */
public class ColorPickerAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Integer> colors;
    private LayoutInflater inflater;
    private OnColorSelectedListener listener;

    class ColorHolder extends RecyclerView.ViewHolder {
        View colorView;

        public ColorHolder(View view) {
            super(view);
            colorView = view.findViewById(R.id.color_picker_view);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The listener is optional. Taps made before setListener are dropped.
                    if (listener != null) {
                        listener.onColorSelected(colors.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    public ColorPickerAdapter(Context context, List<Integer> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The caller's list is kept by reference, so the caller's changes to it alter what this
        // adapter shows and reports.
        colors = list;
    }

    /**
     * Builds a two-layer dot. The white layer is first and the colored oval is drawn over it.
     * Sizes are raw pixels, not dp.
     */
    private void drawColorDot(View view, int color) {
        view.setVisibility(View.VISIBLE);
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        shapeDrawable.setIntrinsicHeight(25);
        shapeDrawable.setIntrinsicWidth(25);
        shapeDrawable.setBounds(new Rect(0, 0, 25, 25));
        shapeDrawable.getPaint().setColor(color);

        ShapeDrawable shapeDrawable2 = new ShapeDrawable(new OvalShape());
        shapeDrawable2.setIntrinsicHeight(5);
        shapeDrawable2.setIntrinsicWidth(5);
        shapeDrawable2.setBounds(new Rect(0, 0, 5, 5));
        shapeDrawable2.getPaint().setColor(Color.WHITE);
        // In a LayerDrawable a layer's padding insets the layers after it. So the colored oval
        // sits 5px inside the white layer on every side, leaving a white ring.
        shapeDrawable2.setPadding(5, 5, 5, 5);
        view.setBackgroundDrawable(new LayerDrawable(new Drawable[]{shapeDrawable2, shapeDrawable}));
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((ColorHolder) viewHolder, position);
    }

    public void setListener(OnColorSelectedListener onColorSelectedListener) {
        listener = onColorSelectedListener;
    }

    public void bindHolder(ColorHolder colorHolder, int position) {
        drawColorDot(colorHolder.colorView, colors.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return createHolder(parent, position);
    }

    public ColorHolder createHolder(ViewGroup parent, int valueType) {
        return new ColorHolder(inflater.inflate(R.layout.color_picker_item_list, parent, false));
    }
}
