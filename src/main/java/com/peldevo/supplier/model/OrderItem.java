/*
 * Describes one product line of an order with its id, image, code, name, price, unit, attribute
 * relations and several quantities. Quantities are held as strings, not numbers, so callers parse
 * them before doing arithmetic. The delivery, real delivery, still-deliverable and return quantity
 * getters turn a null field into "0", while the requested quantity and all other getters return
 * the field as stored, null included.
 */
package com.peldevo.supplier.model;

import java.util.List;

//订单
public class OrderItem {

    private String skuId; //商品id
    private String skuUrl; //商品图片
    private String skuCode; //商品基础码
    private String skuName; //商品名
    /**
     * No null default here, unlike the delivery and return quantities, so getRequestionQuantity
     * can return null.
     */
    private String requestionQuantity; //原采购数量
    private List<SkuAttributeRelation> skuAttributeRelation; //商品属性（仓库名字）
    /**
     * Typed as Number, so any numeric subclass can be stored and callers read it through methods
     * such as doubleValue.
     */
    private Number purchasePrice; //采购价
    private String unit; //单位
    private String deliveryQuantity; //物流单上面的数量
    private String deliveryRealQuantity; //真实发货数量
    private String needDeliveryQuantity; //商家还能发货的数量
    private String returnQuantity; //退货数量

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getSkuUrl() {
        return skuUrl;
    }

    public void setSkuUrl(String skuUrl) {
        this.skuUrl = skuUrl;
    }

    public String getSkuCode() {
        return skuCode;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getRequestionQuantity() {
        return requestionQuantity;
    }

    public void setRequestionQuantity(String requestionQuantity) {
        this.requestionQuantity = requestionQuantity;
    }

    public List<SkuAttributeRelation> getSkuAttributeRelation() {
        return skuAttributeRelation;
    }

    public void setSkuAttributeRelation(List<SkuAttributeRelation> skuAttributeRelation) {
        this.skuAttributeRelation = skuAttributeRelation;
    }

    public Number getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(Number purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDeliveryQuantity() {
        // Only null becomes "0"; an empty or non-numeric string passes through unchanged, e.g. ""
        // stays "" while an unset field reads "0".
        return deliveryQuantity == null ? "0" : deliveryQuantity;
    }

    /**
     * Passing null here makes the getter report "0" again rather than null.
     */
    public void setDeliveryQuantity(String deliveryQuantity) {
        this.deliveryQuantity = deliveryQuantity;
    }

    public String getDeliveryRealQuantity() {
        return deliveryRealQuantity == null ? "0" : deliveryRealQuantity;
    }

    public void setDeliveryRealQuantity(String deliveryRealQuantity) {
        this.deliveryRealQuantity = deliveryRealQuantity;
    }


    public String getNeedDeliveryQuantity() {
        return needDeliveryQuantity == null ? "0" : needDeliveryQuantity;
    }

    public void setNeedDeliveryQuantity(String needDeliveryQuantity) {
        this.needDeliveryQuantity = needDeliveryQuantity;
    }

    /**
     * Same null-to-"0" rule as the delivery quantities, so an item with no returns reads "0".
     */
    public String getReturnQuantity() {
        return returnQuantity == null ? "0" : returnQuantity;
    }

    public void setReturnQuantity(String returnQuantity) {
        this.returnQuantity = returnQuantity;
    }
}
