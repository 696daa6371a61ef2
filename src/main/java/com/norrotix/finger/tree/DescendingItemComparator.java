/*
 * Sorts task nodes by their layer field, highest layer first, wherever a raw Comparator over
 * TaskNodeParser.TaskNode objects is needed.
 */
package com.norrotix.finger.tree;

import com.norrotix.finger.common.model.TaskNodeParser;

import java.util.Comparator;

class DescendingItemComparator implements Comparator {

    final TreeView view;

    DescendingItemComparator(TreeView treemapview) {
        view = treemapview;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareByCount((TaskNodeParser.TaskNode) obj, (TaskNodeParser.TaskNode) obj1);
    }

    public int compareByCount(TaskNodeParser.TaskNode taskNode, TaskNodeParser.TaskNode taskNode1) {
        // The first node's layer is taken from the second's, so layers 3 and 5 give 5 - 3 = 2 and
        // the layer-5 node sorts ahead.
        return (taskNode1.layer - taskNode.layer);
    }

}
