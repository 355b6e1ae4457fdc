/*
 * Holds a name, an image id, a status and a list of SkuInfo, all set once by the constructor since
 * the class has no setters.
 */
package com.peldevo.supplier.model;

import java.util.List;

public class Order1 {

    private String name;
    private int imageId;
    private int status;
    private List<SkuInfo> skuList;

    /**
     * Argument order differs from field order: the sku list comes third and the status last.
     */
    public Order1(String name, int imageId, List<SkuInfo> skuList, int status) {
        this.name = name;
        this.imageId = imageId;
        this.skuList = skuList;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public int getImageId() {
        return imageId;
    }

    public int getStatus() {
        return status;
    }

    public List<SkuInfo> getSkuList() {
        return skuList;
    }

}
