/*
 * Binds a list of image path strings to grid cells, loading each path into the cell's ImageView
 * through ImgUtil. The list is kept by reference, so its owner adds items and then calls
 * notifyDataSetChanged. The click listener is one static field shared by every adapter instance
 * and every ViewHolder; a tap hands the holder's adapter position to whatever listener was set
 * last.
 */
package com.tortenex.common.album;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tortenex.common.R;
import com.tortenex.common.util.ImgUtil;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {

    /**
     * Static so the static nested ViewHolder can reach it; a later setOnItemClickListener call on
     * any instance replaces it for all of them.
     */
    private static OnItemClickListener onItemClickListener;

    private final List<String> pictures;

    private Context context;

    public AlbumAdapter(@NonNull Context context, List<String> pictures) {
        // Kept by reference, so the caller's later additions appear after a notify call.
        this.pictures = pictures;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.common_item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Passes the path, the target view and the common_default drawable to ImgUtil.
        ImgUtil.INSTANCE.load(context, pictures.get(position), holder.imageView, R.drawable.common_default);
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Writes the static field, so this changes the listener for every AlbumAdapter.
        AlbumAdapter.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);

            // Each row view sends its clicks to the holder that wraps it.
            itemView.setOnClickListener(ViewHolder.this);
            imageView = itemView.findViewById(R.id.image_view);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition reports the row's current place in the adapter's data, not the
            // position it had when first bound.
            onItemClickListener.onItemClick(getAdapterPosition());
        }
    }

}
