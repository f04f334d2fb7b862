/*
 * Shows room labels as a single-choice list of icons with radio buttons, keeping the choice in
 * each RoomlabelBean's selected flag. Binding sets the radio from that flag. A tap on either the
 * button or the row clears every flag, sets the tapped one, reports its id to the listener, then
 * redraws all rows so only one radio stays checked.
 */
package com.tortenex.chatting.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.tortenex.chatting.R;
import com.tortenex.chatting.bean.RoomlabelBean;
import com.tortenex.common.util.ImgUtil;

import java.util.List;

public class ChatTypeAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<RoomlabelBean> labelList;
    /**
     * Null until setSelectedListener is called; without it the selection still changes and only
     * the callback is skipped.
     */
    OnSelectedListener selectedListener;

    public ChatTypeAdapter(Context context, List<RoomlabelBean> labelList) {
        this.context = context;
        this.labelList = labelList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createViewholder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindLabel((Viewholder) holder, position);
    }

    @Override
    public int getItemCount() {
        return labelList.size();
    }

    @NonNull
    public Viewholder createViewholder(@NonNull ViewGroup parent, int viewType) {
        return new Viewholder(LayoutInflater.from(context).inflate(R.layout.chatting_item_chat_type, parent, false));
    }

    public void bindLabel(@NonNull Viewholder viewholder, final int position) {
        // The radio state comes from the bean rather than the view, because a recycled row keeps
        // whatever check state it last showed.
        viewholder.selectedButton.setChecked(labelList.get(position).isSelected());
        ImgUtil.INSTANCE.loadBitmap(context, labelList.get(position).getImg_in(), viewholder.labelIcon);
        viewholder.selectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first keeps at most one label selected; with three labels and the
                // second one tapped, the flags end as false, true, false.
                for (RoomlabelBean bean : labelList) {
                    bean.setSelected(false);
                }
                labelList.get(position).setSelected(true);
                if (selectedListener != null) {
                    selectedListener.onLabelSelected(labelList.get(position).getId());
                }
                // A full refresh is needed because the previously checked row sits elsewhere in
                // the list and keeps showing its old radio state until it is rebound.
                notifyDataSetChanged();
            }
        });

        // The whole row repeats the button's handler, so tapping the icon selects the label as
        // well.
        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (RoomlabelBean bean : labelList) {
                    bean.setSelected(false);
                }
                labelList.get(position).setSelected(true);
                if (selectedListener != null) {
                    selectedListener.onLabelSelected(labelList.get(position).getId());
                }
                notifyDataSetChanged();
            }
        });
    }

    public void setSelectedListener(OnSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    class Viewholder extends RecyclerView.ViewHolder {

        ImageView labelIcon;
        RadioButton selectedButton;

        public Viewholder(View itemView) {
            super(itemView);
            labelIcon = itemView.findViewById(R.id.iv_label);
            selectedButton = itemView.findViewById(R.id.rb_selected);
        }
    }

    public interface OnSelectedListener {
        void onLabelSelected(int id);
    }
}
