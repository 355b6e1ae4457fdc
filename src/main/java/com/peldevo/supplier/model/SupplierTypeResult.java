/*
 * Wraps a list of SupplierTypeItem entries; getList returns null until setList stores one.
 */
package com.peldevo.supplier.model;

import java.util.List;

public class SupplierTypeResult {

    private List<SupplierTypeItem> list;

    public List<SupplierTypeItem> getList() {
        return list;
    }

    public void setList(List<SupplierTypeItem> list) {
        this.list = list;
    }
}
