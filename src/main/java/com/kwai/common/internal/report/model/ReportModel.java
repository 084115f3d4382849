/*
 * Holds a role's server, identity, level, name, sex, power and report moment as plain mutable
 * fields that are filled through setters. The nested ROLE enums give the fixed choices for the
 * report moment and the sex. The reportType field says which moment a report belongs to.
 */
package com.kwai.common.internal.report.model;

/**
 * A role's data as the game reports it to the channel.
 */
public class ReportModel {
    public static class ROLE {
        /**
         * The moments a role can be reported at, carried by reportType.
         */
        public enum STATE {
            CREATE, LOGIN, LEVEL, EXIT
        }

        public enum SEX {
            UNKNOWN, MALE, FEMALE
        }
    }

    private String serverId;
    private String serverName;
    private String roleId;
    private String roleLevel;
    private String roleName;
    /**
     * Sex and power are set here but have no getters in this class; a fresh model holds null and 0
     * in them.
     */
    private ROLE.SEX roleSex;
    private long rolePower;
    /**
     * Null until setReportType runs, like every other reference field here.
     */
    private ROLE.STATE reportType;

    public String getServerId() {
        return serverId;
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

    public void setRoleSex(ROLE.SEX roleSex) {
        this.roleSex = roleSex;
    }

    public void setRolePower(long rolePower) {
        this.rolePower = rolePower;
    }

    public ROLE.STATE getReportType() {
        return reportType;
    }

    public void setReportType(ROLE.STATE reportType) {
        this.reportType = reportType;
    }
}
