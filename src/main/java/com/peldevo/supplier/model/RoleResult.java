/*
 * Wraps a list of RoleItem entries, null until setList is called.
 */
package com.peldevo.supplier.model;

import java.util.List;

public class RoleResult {

    private List<RoleItem> list;

    public List<RoleItem> getList() {
        return list;
    }

    public void setList(List<RoleItem> list) {
        this.list = list;
    }
}
