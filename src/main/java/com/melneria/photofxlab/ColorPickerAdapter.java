/*
 * Shows a list of colors as round swatches and reports the color the user taps. Each holder
 * registers its own click handler when created, and binding paints the swatch for the position as
 * a white oval with the color layered on top. A listener set through setListener receives the
 * tapped color; without one, taps are ignored.
 */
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
            // Registered once per holder; the position is read at click time through
            // getAdapterPosition, so a recycled holder reports the color it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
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

    public ColorPickerAdapter(Context context, List<Integer> colors) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.colors = colors;
    }

    private void drawColorDot(View view, int color) {
        view.setVisibility(View.VISIBLE);
        ShapeDrawable colorDot = new ShapeDrawable(new OvalShape());
        colorDot.setIntrinsicHeight(25);
        colorDot.setIntrinsicWidth(25);
        colorDot.setBounds(new Rect(0, 0, 25, 25));
        colorDot.getPaint().setColor(color);

        // The ring's 5-pixel padding makes LayerDrawable inset the next layer, the colored dot, by
        // 5 pixels on each side, so a 5-pixel white border shows around it; both shapes are
        // stretched to the view's bounds as its background.
        ShapeDrawable whiteRing = new ShapeDrawable(new OvalShape());
        whiteRing.setIntrinsicHeight(5);
        whiteRing.setIntrinsicWidth(5);
        whiteRing.setBounds(new Rect(0, 0, 5, 5));
        whiteRing.getPaint().setColor(Color.WHITE);
        whiteRing.setPadding(5, 5, 5, 5);
        // The white ring comes first so it is drawn underneath the dot.
        view.setBackgroundDrawable(new LayerDrawable(new Drawable[]{whiteRing, colorDot}));
    }

    @Override
    public int getItemCount() {
        // The item count follows the list given at construction, which is held by reference.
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ColorHolder createHolder(ViewGroup parent, int viewType) {
        return new ColorHolder(inflater.inflate(R.layout.color_picker_item_list, parent, false));
    }
}
