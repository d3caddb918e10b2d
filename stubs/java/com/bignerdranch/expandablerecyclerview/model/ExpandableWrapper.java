// Replacement for bignerdranch expandablerecyclerview 3.0's ExpandableWrapper: one row of the flat
// list, either a parent (with its expanded state) or a child.
package com.bignerdranch.expandablerecyclerview.model;

public class ExpandableWrapper<P extends Parent<C>, C> {
    private P parent;
    private C child;
    private final boolean wrappedParent;
    private boolean expanded;

    /**
     * Wrapping a parent builds no list of wrapped children here, unlike the library's wrapper,
     * which builds one from the parent's child list.
     */
    public ExpandableWrapper(P parent) {
        this.parent = parent;
        this.wrappedParent = true;
    }

    public ExpandableWrapper(C child) {
        this.child = child;
        this.wrappedParent = false;
    }

    public P getParent() {
        return parent;
    }

    public void setParent(P parent) {
        this.parent = parent;
    }

    public C getChild() {
        return child;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isParent() {
        return wrappedParent;
    }
}
