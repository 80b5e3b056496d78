/*
 * Immutable snapshot of a game role's state, tagged with a Behavior that names the event being
 * reported. The nested Build takes the behavior up front and collects the rest through chained
 * setters; build() copies them into final fields. Integer fields that are never set stay 0 and
 * string fields stay null, because the builder has no other defaults.
 */
package com.valmelor.global.gamesdk;

import androidx.annotation.NonNull;

public final class RoleInfo {

  /**
   * Fixed when the builder is created; there is no setter for it, so one builder can only produce
   * roles with a single behavior.
   */
  private final Behavior behavior;
  private final String id;
  /** 当前登录的用户ID */
  private final String userId;
  private final String name;
  /**
   * The level fields are plain ints with no range check; whatever the caller passes, including
   * negatives, is stored as is.
   */
  private final int level;
  private final int vipLevel;
  private final int campaignLevel;
  private final int cityLevel;
  private final String serverId;
  private final String serverName;
  /** 用户虚拟币代替货币值 */
  private final int virtualCurrencyAmount;
  /** 时间戳 */
  private final int createdTime;

  @NonNull
  public Behavior getBehavior() {
    return behavior;
  }

  public int getCampaignLevel() {
    return campaignLevel;
  }

  public int getCityLevel() {
    return cityLevel;
  }

  /**
   * Held as an int, so a seconds value fits while a milliseconds value would overflow;
   * AndroidPlatformChannel divides currentTimeMillis by 1000 before setting it.
   */
  public int getCreatedTime() {
    return createdTime;
  }

  @NonNull
  public String getId() {
    return id;
  }

  public int getLevel() {
    return level;
  }

  @NonNull
  public String getName() {
    return name;
  }

  @NonNull
  public String getServerId() {
    return serverId;
  }

  @NonNull
  public String getServerName() {
    return serverName;
  }

  @NonNull
  public String getUserId() {
    return userId;
  }

  public int getVipLevel() {
    return vipLevel;
  }

  public int getVirtualCurrencyAmount() {
    return virtualCurrencyAmount;
  }

  @Override
  public String toString() {
    return "RoleInfo{" +
        "behavior=" + behavior +
        ", id='" + id + '\'' +
        ", userId='" + userId + '\'' +
        ", name='" + name + '\'' +
        ", level=" + level +
        ", vipLevel=" + vipLevel +
        ", campaignLevel=" + campaignLevel +
        ", cityLevel=" + cityLevel +
        ", serverId='" + serverId + '\'' +
        ", serverName='" + serverName + '\'' +
        ", virtualCurrencyAmount=" + virtualCurrencyAmount +
        '}';
  }

  /**
   * Copies every builder field, including the final behavior; reachable only through
   * Build.build().
   */
  private RoleInfo(Build build) {
    this.behavior = build.behavior;
    this.id = build.id;
    this.userId = build.userId;
    this.name = build.name;
    this.level = build.level;
    this.vipLevel = build.vipLevel;
    this.campaignLevel = build.campaignLevel;
    this.cityLevel = build.cityLevel;
    this.serverId = build.serverId;
    this.serverName = build.serverName;
    this.virtualCurrencyAmount = build.virtualCurrencyAmount;
    this.createdTime = build.createdTime;
  }

  /**
   * Each constant carries a fixed integer code from 1 to 4, exposed through getValue.
   */
  public enum Behavior {
    ENTER_GAME(1),
    LEVEL_UP(2),
    ENTER_INSTANCE_DUNGEON(3),
    CREATE_ROLE(4);

    private final int value;

    Behavior(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

  /**
   * Mutable builder; each setter returns this so calls can be chained before build().
   */
  public static final class Build {

    private final Behavior behavior;
    private String id;
    /** 当前登录的用户ID */
    private String userId;
    private String name;
    private int level;
    private int vipLevel;
    private int campaignLevel;
    private int cityLevel;
    private String serverId;
    private String serverName;
    /** 用户虚拟币代替货币值 */
    private int virtualCurrencyAmount;
    /** 时间戳 */
    private int createdTime;

    /**
     * The behavior is the only value required up front.
     */
    public Build(@NonNull Behavior behavior) {
      this.behavior = behavior;
    }

    /**
     * Each call returns a new RoleInfo, so one builder can be reused after changing some fields.
     */
    @NonNull
    public RoleInfo build() {
      return new RoleInfo(this);
    }

    public Build setCampaignLevel(int campaignLevel) {
      this.campaignLevel = campaignLevel;
      return this;
    }

    public Build setCityLevel(int cityLevel) {
      this.cityLevel = cityLevel;
      return this;
    }

    public Build setCreatedTime(int createdTime) {
      this.createdTime = createdTime;
      return this;
    }

    public Build setId(String id) {
      this.id = id;
      return this;
    }

    public Build setLevel(int level) {
      this.level = level;
      return this;
    }

    public Build setName(String name) {
      this.name = name;
      return this;
    }

    public Build setServerId(String serverId) {
      this.serverId = serverId;
      return this;
    }

    public Build setServerName(String serverName) {
      this.serverName = serverName;
      return this;
    }

    public Build setUserId(String userId) {
      this.userId = userId;
      return this;
    }

    public Build setVipLevel(int vipLevel) {
      this.vipLevel = vipLevel;
      return this;
    }

    public Build setVirtualCurrencyAmount(int virtualCurrencyAmount) {
      this.virtualCurrencyAmount = virtualCurrencyAmount;
      return this;
    }
  }
}
