/*
 * Feeds the home page's scrolling notice list. Rows wrap around the message list by position
 * modulo its size. One extra row past the end makes the list look circular when it is scrolled to
 * its last row.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatanex.bestlvs.yyak_lawyer_android.R;

import java.util.List;

/**
 * 首页滚动公告，一行一条。首页定时把列表滚到第 1..size 行，所以末尾多放一行重复第一条公告，
 * 滚到最后一行时看到的仍是第一条，接着从头再滚。
 */
public class HomeMessageAdapter extends RecyclerView.Adapter<HomeMessageAdapter.ViewHolder> {

    private List<String> messages;

    public HomeMessageAdapter(List<String> messages) {
        this.messages = messages;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Position modulo size maps the extra last row back to the first message: with 3 messages
        // there are 4 rows, and row 3 shows message 3 % 3 = 0, the first one.
        holder.tvMessage.setText(messages.get(position % messages.size()));
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives no rows, so the modulo above never divides by zero.
        return messages == null || messages.isEmpty() ? 0 : messages.size() + 1;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvMessage;

        ViewHolder(View itemView) {
            super(itemView);
            tvMessage = itemView.findViewById(R.id.tv_message);
        }
    }
}
