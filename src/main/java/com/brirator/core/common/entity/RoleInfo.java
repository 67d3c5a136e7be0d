/*
 * Carries a game role's server, identity, level, guild, balance, experience, strength and time
 * values. Only getters are declared and nothing in the class assigns a field, so a new RoleInfo()
 * returns null from every String getter and 0 from every numeric one.
 */
package com.brirator.core.common.entity;

public class RoleInfo {

    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Levels are int, while balance, experience and battle strength are long.
     */
    private int roleLevel;
    private String guildId;
    private String guildLeaderName;
    private int vipLevel;
    private long roleBalance;
    private String guildLeaderUserId;
    private String guildLeaderRoleId;
    /**
     * roleCTime, loginTime, logoutTime and onlineTime are plain long values; the class fixes no
     * unit or epoch, so producers and readers must use the same convention.
     */
    private long roleCTime;
    private String guildName;
    private long roleExp;
    private long loginTime;
    private long logoutTime;
    private long onlineTime;
    private int guildLevel;
    private String platformUId;
    /**
     * Stored as long, like roleBalance and roleExp.
     */
    private long battleStrength;

    public long getBattleStrength() {
        return battleStrength;
    }

    public String getGuildId() {
        return guildId;
    }

    public String getGuildLeaderName() {
        return guildLeaderName;
    }

    public String getGuildLeaderRoleId() {
        return guildLeaderRoleId;
    }

    public String getGuildLeaderUserId() {
        return guildLeaderUserId;
    }

    public int getGuildLevel() {
        return guildLevel;
    }

    public String getGuildName() {
        return guildName;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public long getLogoutTime() {
        return logoutTime;
    }

    public long getOnlineTime() {
        return onlineTime;
    }

    public String getPlatformUId() {
        return platformUId;
    }

    public long getRoleBalance() {
        return roleBalance;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public long getRoleExp() {
        return roleExp;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public int getVipLevel() {
        return vipLevel;
    }
}
