/*
 * Shows a list of Law entries as rows of title, article and content, and reports the tapped row's
 * Law to a single optional listener. The list starts empty, and setLaws swaps it wholesale and
 * redraws every row.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.model.Law;

import java.util.ArrayList;
import java.util.List;

public class LawAdapter extends RecyclerView.Adapter<LawAdapter.LawViewHolder> {
    /**
     * Starts as an empty list so getItemCount works before setLaws is called. setLaws must not
     * pass null, because size() is called without a check.
     */
    private List<Law> laws = new ArrayList<>();
    /**
     * Read at click time, so a listener set after binding still receives taps; while it is null,
     * taps are ignored.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Law law);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setLaws(List<Law> laws) {
        this.laws = laws;
        // Full refresh: every visible row is rebound, since no per-item change is computed.
        notifyDataSetChanged();
    }

    @Override
    public LawViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_law, parent, false);
        return new LawViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LawViewHolder holder, int position) {
        Law law = laws.get(position);
        holder.titleText.setText(law.getTitle());
        holder.articleText.setText(law.getArticle());

        holder.contentText.setText(law.getContent());

        // The lambda captures the Law bound to this row, so the listener receives the item from
        // the last bind rather than one looked up by position when the tap happens.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(law);
            }
        });
    }

    @Override
    public int getItemCount() {
        return laws.size();
    }

    static class LawViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView articleText;
        TextView contentText;

        LawViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.law_title);
            articleText = itemView.findViewById(R.id.law_article);
            contentText = itemView.findViewById(R.id.law_content);
        }
    }
}
