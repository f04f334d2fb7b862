/*
 * Shows photo URLs as rounded images on the profile page of userId. A tap opens /user/bigimg with
 * a copy of the whole list. The delete-on-long-press option appears only when the logged-in user's
 * id, as a string, equals userId. A confirmed delete posts a DeleteEvent with the holder's current
 * adapter position; the adapter itself removes nothing, and its list changes only through setData.
 */
package com.tortenex.user.view.user_homepage.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tortenex.common.core.dialog.CommonDialog;
import com.tortenex.common.util.DataHelper;
import com.tortenex.common.util.ImgUtil;
import com.tortenex.user.R;
import com.tortenex.user.bean.event.DeleteEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo wall of userId's profile page. A tap opens the pictures full screen (/user/bigimg); on
 * the user's own page a long press asks to delete the photo and posts a DeleteEvent with its
 * position.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ItemHolder> {
    private final Context context;
    /**
     * Compared as a string against DataHelper's user id to decide whether photos can be deleted.
     */
    private final String userId;
    private List<String> photos = new ArrayList<>();

    public PhotoAdapter(Context context, String userId) {
        this.context = context;
        this.userId = userId;
    }

    public void setData(List<String> photos) {
        // Keeps the caller's list reference and redraws every cell.
        this.photos = photos;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.user_item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemHolder holder, int position) {
        // Each image loads with an 8f corner radius and a default drawable until it arrives.
        ImgUtil.INSTANCE.loadRounded(context, photos.get(position), holder.photoImage, 8f, R.drawable.common_default);
        holder.photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is copied into an ArrayList for the extra, and the viewer always gets
                // every photo, not just the tapped one.
                ARouter.getInstance().build("/user/bigimg")
                        .withStringArrayList("imgUrl_list", new ArrayList<>(photos))
                        .withBoolean("is_click", true)
                        .navigation(context);
            }
        });
        // If getUserId is 42, this matches only when userId is "42"; for any other page the long
        // press is removed and binding stops here.
        if (!String.valueOf(DataHelper.INSTANCE.getUserId()).equals(userId)) {
            // Clearing the listener keeps a recycled holder from carrying a delete action onto a
            // page where it does not belong.
            holder.photoImage.setOnLongClickListener(null);
            return;
        }
        holder.photoImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final CommonDialog dialog = new CommonDialog(context);
                dialog.setDialogTitle("删除照片");
                dialog.setContentText("您确定要删除这张照片吗？");
                dialog.setLeftButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setRightButton("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The position is read when the delete is confirmed, not when the cell was
                        // bound, so it reflects any moves made since.
                        EventBus.getDefault().post(new DeleteEvent(holder.getAdapterPosition()));
                    }
                });
                dialog.show();
                // Returning true consumes the long press, so no tap follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView photoImage;

        ItemHolder(View itemView) {
            super(itemView);
            // The item layout's root view is the ImageView itself; any other root would fail this
            // cast.
            photoImage = (ImageView) itemView;
        }
    }
}
