/*
 * Wraps a list of GetSupplierItem entries; the list is null until setList is called.
 */
package com.peldevo.supplier.model;

import java.util.List;

public class GetSupplierResult {

    private List<GetSupplierItem> list;

    public List<GetSupplierItem> getList() {
        return list;
    }

    public void setList(List<GetSupplierItem> list) {
        this.list = list;
    }

}
