/*
 * Mutable bean for one payment, filled in two stages through setters. First come the game's
 * product, role, server, notify address and app fields. Then come the order id and data once the
 * backend has made the order. Reading a field before it is set gives null, 0 or false. Some fields
 * have only a setter and others only a getter, so what a caller can read back is limited to the
 * getters present.
 */
package com.kwai.common.pay.model;

/**
 * One payment: what the game asks for, and, once the backend has made the order, its data
 * (a JSON text whose biz_content holds cpOrderNumber and extInfo).
 */
public class PayModel {
    /**
     * A whole number with no unit fixed here; a fresh model holds 0.
     */
    private int price;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    private String payNotifyUrl;
    private String appID;
    private String coinName;
    private String channel;
    private String userIp;
    private String sign;
    /**
     * Free text the game passes along with the payment, read back through getExtension.
     */
    private String extension;
    /**
     * The order id and data stay null until their setters run after the order is made.
     */
    private String orderId;
    private String data;
    /**
     * point, pointCount and vip have getters but no setters in this class, so here they read
     * false, null and null.
     */
    private boolean point;
    private String pointCount;
    private String vip;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUserIp(String userIp) {
        this.userIp = userIp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isPoint() {
        return point;
    }

    public String getPointCount() {
        return pointCount;
    }

    public String getVip() {
        return vip;
    }
}
