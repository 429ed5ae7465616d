/*
 * Feeds a list view with rows that each show a label and a bitmap taken from the same index of two
 * parallel vectors, plus delete and info icons. Taps on those icons are reported with the row
 * position through callbacks that are set after construction.
 */
package com.norvetra.flashalert;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Vector;

public class SelectedListArrayAdapter extends BaseAdapter {

    /**
     * Both callbacks must be set before the first icon tap, because the click listeners call them
     * without a null check.
     */
    private SingleCallback<Integer> deleteCallback;
    private SingleCallback<Integer> infoCallback;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * labels and bitmaps are read by the same index. bitmaps must hold at least as many items as
     * labels, since getCount uses labels alone.
     */
    Vector<String> labels;
    Vector<Bitmap> bitmaps;
    class ViewHolder {
        TextView textView;
        ImageView imageView,imgdelete,imginformation;
        LinearLayout linearLayout;
        RelativeLayout rowLayout;
    }

    public SelectedListArrayAdapter(@NonNull Context context,  Vector<String> labels, Vector<Bitmap> bitmaps) {
        this.context = context;
        this.labels = labels;
        this.bitmaps = bitmaps;

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts when earlier items are removed.
        return position;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // A new row is inflated and bound on every call, and the holder lives only for that call.
        View itemView = layoutInflater.inflate(R.layout.n_sectedconatctadapterlst, null);
        ViewHolder holder = new ViewHolder();
        holder.textView = itemView.findViewById(R.id.contactName);
        holder.rowLayout = itemView.findViewById(R.id.lionnn);

        holder.imageView = itemView.findViewById(R.id.contactPhoto);
        holder.imgdelete = itemView.findViewById(R.id.imgdelete);
        holder.imginformation = itemView.findViewById(R.id.imginformation);
        BitmapDrawable background = new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), R.drawable.mng_contct_devider));
        String label = labels.get(position);
        Bitmap bitmap = bitmaps.get(position);
        holder.textView.setText(label);
        holder.imageView.setImageBitmap(bitmap);

        holder.imgdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is fixed when the row is built, but the label is read again at click
                // time, so it reflects the vector's contents at that moment.
                deleteCallback.onSingleCallback(position, labels.get(position));
            }
        });

        holder.imginformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is meaningful here; no label is passed.
                infoCallback.onSingleCallback(position, "");
            }
        });

        return itemView;
    }


    public void setDeleteClickCallback(SingleCallback callback) {
        deleteCallback = callback;
    }
    public void setInfoClickCallback(SingleCallback callback) {
        infoCallback = callback;
    }

}
