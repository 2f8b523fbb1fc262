package com.syvitix.pixeleffect.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the RecyclerView adapters whose rows share one holder type.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Adds nothing to RecyclerView.ViewHolder. It lets these adapters make a holder without a
     * class of their own.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
