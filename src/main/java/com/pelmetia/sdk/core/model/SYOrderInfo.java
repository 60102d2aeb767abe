/*
 * A plain order holder. The game sets the eight public string fields directly, the getters return
 * them, and toString prints all of them, showing an unset field as "null".
 */
package com.pelmetia.sdk.core.model;

/**
 * An order, filled in by the game.
 */
public class SYOrderInfo {
    public String orderId, cpOrderId, roleId, serverId, money, productName, productDesc, extString;

    public String getOrderId() {
        return orderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getMoney() {
        return money;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getExtString() {
        return extString;
    }

    @Override
    public String toString() {
        return "SYOrderInfo{orderId=" + orderId + ", cpOrderId=" + cpOrderId + ", roleId=" + roleId + ", serverId="
                + serverId + ", money=" + money + ", productName=" + productName + ", productDesc=" + productDesc
                + ", extString=" + extString + "}";
    }
}
