package com.valbenor.mp3player.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row that starts blank on every bind: bind runs reset before the subclass fills the row.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Clears what the previous bind put into the row.
     */
    protected abstract void reset();

    public void bind(int position) {
        reset();
    }
}
