/*
 * Shows a list of strings, one per row, in a RecyclerView. Each row inflates item_chat_histry and
 * puts its string into the name TextView.
 */
package com.tortenex.ntmu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class ChatHistoryAdapter extends RecyclerView.Adapter<ChatHistoryAdapter.ViewHodler> {

    /**
     * The caller's list is kept by reference. Any later change to it is not reported to the
     * RecyclerView unless the caller notifies the adapter.
     */
    private List<String> items;
    private Context context;

    public ChatHistoryAdapter(Context context,List<String> items) {
        this.context = context;
        this.items=items;
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View item=LayoutInflater.from(context).inflate(R.layout.item_chat_histry,parent,false);
        return new ViewHodler(item);
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, final int position) {
        // position indexes straight into items, so the list must not shrink between the change
        // notification and binding.
        holder.textView.setText(items.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the TextView once per holder, so binding only sets text.
     */
    class ViewHodler extends RecyclerView.ViewHolder{
        TextView textView;
        public ViewHodler(View itemView) {
            super(itemView);
            textView=itemView.findViewById(R.id.name);
        }
    }
}
