/*
 * Binds the stage photos of a work into a RecyclerView, one image_row per photo with its stage
 * name and date. The three lists are parallel: position i of each describes the same photo, and
 * the row count comes from images alone.
 */
package nic.mactionsoft.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import nic.mactionsoft.R;

/**
 * The stage-wise images of a work: one row per image with its stage and upload date.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {

    private final Context context;
    private final ArrayList<String> stageNames;
    private final ArrayList<String> dates;
    private final ArrayList<Bitmap> images;

    public ImageAdapter(Context context, ArrayList<String> stageNames, ArrayList<String> dates, ArrayList<Bitmap> images) {
        this.context = context;
        // The lists are kept as given, not copied, so the RecyclerView shows changes to them only
        // after the adapter is notified.
        this.stageNames = stageNames;
        this.dates = dates;
        this.images = images;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(context).inflate(R.layout.image_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        holder.image.setImageBitmap(images.get(position));
        holder.stageName.setText(stageNames.get(position));
        holder.date.setText(dates.get(position));
    }

    @Override
    public int getItemCount() {
        // stageNames and dates must hold at least as many entries as images, or binding a later
        // row reads past their end.
        return images.size();
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView stageName, date;

        public ImageHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.stageImage);
            stageName = (TextView) view.findViewById(R.id.stageName);
            date = (TextView) view.findViewById(R.id.stageDate);
        }
    }
}
