// Replacement for bignerdranch expandablerecyclerview 3.0's ChildViewHolder (on AndroidX RecyclerView).
package com.bignerdranch.expandablerecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Unlike the library's ChildViewHolder, this one keeps no child and has no getChild or
 * adapter-position helpers.
 */
public class ChildViewHolder<C> extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
