/*
 * Stand-in for the Xiaomi game-center SDK (the channel's sign-in and billing service, not rebuilt
 * here): see MiCommplatform.
 */
package com.xiaomi.gamecenter.sdk;

public class RoleData {
    private String serverId;
    private String serverName;
    private String roleId;
    private String level;
    private String roleName;
    private String zoneId;
    private String zoneName;

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    @Override
    public String toString() {
        return "server=" + serverId + "/" + serverName + " role=" + roleId + "/" + roleName + " level=" + level
                + " zone=" + zoneId + "/" + zoneName;
    }
}
