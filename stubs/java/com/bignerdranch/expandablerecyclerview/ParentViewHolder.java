// Replacement for bignerdranch expandablerecyclerview 3.0's ParentViewHolder (on AndroidX
// RecyclerView): a tap on the parent's row expands or collapses its children.
package com.bignerdranch.expandablerecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.model.Parent;

/**
 * The click here leaves the expanded flag alone and only asks the adapter to expand or collapse;
 * the library's click sets the flag itself, so mExpanded changes here only through setExpanded.
 */
public class ParentViewHolder<P extends Parent<C>, C> extends RecyclerView.ViewHolder implements View.OnClickListener {
    P mParent;
    ExpandableRecyclerAdapter mExpandableAdapter;
    private boolean mExpanded;

    public ParentViewHolder(View itemView) {
        super(itemView);
    }

    public P getParent() {
        return mParent;
    }

    /** The position of this parent among the parents, or NO_POSITION. */
    public int getParentAdapterPosition() {
        int flatPosition = getAdapterPosition();
        if (mExpandableAdapter == null || flatPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }
        return mExpandableAdapter.getNearestParentPosition(flatPosition);
    }

    public void setMainItemClickToExpand() {
        itemView.setOnClickListener(this);
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    public boolean shouldItemViewClickToggleExpansion() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int parentPosition = getParentAdapterPosition();
        if (parentPosition == RecyclerView.NO_POSITION) {
            return;
        }
        if (mExpanded) {
            mExpandableAdapter.collapseParent(parentPosition);
        } else {
            mExpandableAdapter.expandParent(parentPosition);
        }
    }
}
