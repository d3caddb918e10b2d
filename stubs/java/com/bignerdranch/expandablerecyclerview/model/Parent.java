// Replacement for bignerdranch expandablerecyclerview 3.0's Parent (the served 3.0.0-RC1 is built on
// the old support library, not AndroidX): a row that can be expanded into its children.
package com.bignerdranch.expandablerecyclerview.model;

import java.util.List;

public interface Parent<C> {
    List<C> getChildList();

    boolean isInitiallyExpanded();
}
