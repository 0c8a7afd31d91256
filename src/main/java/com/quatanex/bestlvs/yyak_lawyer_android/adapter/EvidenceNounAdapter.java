/*
 * Lists evidence terms, one row per term, showing the term and an explanation line. The
 * explanation is hidden when it is null or empty. The list is kept by reference and replaced as a
 * whole through updateData.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.model.EvidenceNoun;

import java.util.List;

public class EvidenceNounAdapter extends RecyclerView.Adapter<EvidenceNounAdapter.ViewHolder> {

    private List<EvidenceNoun> nouns;

    public EvidenceNounAdapter(List<EvidenceNoun> nouns) {
        this.nouns = nouns;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_evidence_noun, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        EvidenceNoun noun = nouns.get(position);

        holder.tvNoun.setText(noun.getNoun());

        // The else branch must hide the view explicitly. Otherwise a recycled row would keep
        // showing the explanation of the term it displayed last.
        if (noun.getExplanation() != null && !noun.getExplanation().isEmpty()) {
            holder.tvExplanation.setText(noun.getExplanation());
            holder.tvExplanation.setVisibility(View.VISIBLE);
        } else {
            holder.tvExplanation.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return nouns.size();
    }

    public void updateData(List<EvidenceNoun> newNouns) {
        // Swaps the list reference and rebinds every row. newNouns must not be null, since
        // getItemCount calls size on it.
        this.nouns = newNouns;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvNoun;
        TextView tvExplanation;

        ViewHolder(View itemView) {
            super(itemView);
            tvNoun = itemView.findViewById(R.id.tv_noun);
            tvExplanation = itemView.findViewById(R.id.tv_explanation);
        }
    }
}
