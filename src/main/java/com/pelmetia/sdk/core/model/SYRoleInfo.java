/*
 * A plain role holder. The game sets the five public string fields directly, the getters return
 * them, and toString prints all of them, with "null" for any that are unset.
 */
package com.pelmetia.sdk.core.model;

/**
 * The player's role, filled in by the game.
 */
public class SYRoleInfo {
    public String roleId, roleName, roleLevel, serverId, serverName;

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    @Override
    public String toString() {
        return "SYRoleInfo{roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", serverId="
                + serverId + ", serverName=" + serverName + "}";
    }
}
