/*
 * Wraps a list of CategoryTreeItem entries; getTree returns null until setTree has been called.
 */
package com.peldevo.supplier.model;

import java.util.List;

public class CategoryTreeResult {

    private List<CategoryTreeItem> tree;

    public List<CategoryTreeItem> getTree() {
        return tree;
    }

    public void setTree(List<CategoryTreeItem> tree) {
        this.tree = tree;
    }

}
