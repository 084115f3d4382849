/*
 * Mutable holder of a finished payment's product id, name and extension text, the form
 * AllInPayListener.finish receives; each field reads null until its setter runs.
 */
package com.kwai.common.pay.model;

public class PayResultModel {
    private String productID;
    private String productName;
    private String extension;

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
