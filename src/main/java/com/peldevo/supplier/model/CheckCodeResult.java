/*
 * Pairs a pass flag with a supplier id, each stored and returned unchanged by its accessors.
 */
package com.peldevo.supplier.model;

public class CheckCodeResult {

    /**
     * Boxed Boolean that stays null until set, so unboxing getIsPass directly can throw
     * NullPointerException.
     */
    private Boolean isPass;
    private String supplierId;

    public Boolean getIsPass() {
        return isPass;
    }

    public void setIsPass(Boolean isPass) {
        this.isPass = isPass;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }
}
