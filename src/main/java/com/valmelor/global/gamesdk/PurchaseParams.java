/*
 * Immutable purchase request built through the nested Build, which fixes the product id when the
 * builder is created and defaults the SKU type to INAPP. build() copies every builder field once
 * into final fields, so later setter calls on the same builder do not change an instance that was
 * already built. SkuType maps its lowercase names back to constants through nameOf.
 */
package com.valmelor.global.gamesdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class PurchaseParams {

  /**
   * Never null when built via Build, since the builder starts with INAPP and setSkuType takes a
   * NonNull argument.
   */
  private final SkuType skuType;
  private final String productId;
  private final String productName;
  private final String orderId;
  /** 下单角色ID */
  private final String roleId;

  private final String serverId;
  private final String serverName;
  /** 服务器通知地址 */
  private final String payCallbackUrl;
  /** 自定义数据 */
  private final String payload;

  /**
   * Null unless setOrderId was called on the builder; the same holds for the callback URL and
   * payload getters below.
   */
  @Nullable
  public String getOrderId() {
    return orderId;
  }

  @Nullable
  public String getPayCallbackUrl() {
    return payCallbackUrl;
  }

  @Nullable
  public String getPayload() {
    return payload;
  }

  @NonNull
  public String getProductId() {
    return productId;
  }

  @NonNull
  public String getProductName() {
    return productName;
  }

  @NonNull
  public String getRoleId() {
    return roleId;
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
  public SkuType getSkuType() {
    return skuType;
  }

  @Override
  public String toString() {
    return "PurchaseParams{" +
        "skuType=" + skuType +
        ", productId='" + productId + '\'' +
        ", productName='" + productName + '\'' +
        ", orderId='" + orderId + '\'' +
        ", serverName='" + serverName + '\'' +
        ", payCallbackUrl='" + payCallbackUrl + '\'' +
        ", payload='" + payload + '\'' +
        '}';
  }

  /**
   * Reachable only through Build.build(), so each instance reflects the builder's values at the
   * moment build() ran.
   */
  private PurchaseParams(Build build) {
    this.skuType = build.skuType;
    this.productId = build.productId;
    this.productName = build.productName;
    this.orderId = build.orderId;
    this.roleId = build.roleId;

    this.serverId = build.serverId;
    this.serverName = build.serverName;
    this.payCallbackUrl = build.payCallbackUrl;
    this.payload = build.payload;
  }

  /**
   * Each constant carries the lowercase string returned by getName and matched by nameOf.
   */
  public enum SkuType {
    INAPP("inapp"),//消耗型内购产品
    SUBS("subs");//订阅型内购产品

    private final String name;

    SkuType(String name) {
      this.name = name;
    }

    public @NonNull
    String getName() {
      return name;
    }

    /**
     * Lenient reverse lookup: only the exact string "subs" gives SUBS. Null, "inapp", unknown text
     * and case variants such as "SUBS" all fall back to INAPP, because equals is case-sensitive.
     */
    public static SkuType nameOf(String name) {
      if (name == null) {
        return INAPP;
      }

      if (name.equals("subs")) {
        return SUBS;
      }

      return INAPP;
    }

  }

  /**
   * Mutable builder whose setters return this for chaining; fields left unset stay null, apart
   * from productId and skuType.
   */
  public static final class Build {

    private final String productId;
    private String orderId;

    /** 游戏角色ID */
    private String roleId;
    /** 游戏服务器编号 */
    private String serverId;
    /** 游戏服务器名称 */
    private String serverName;

    private String productName;
    /** 商品类型 */
    private SkuType skuType;
    /** 服务器通知地址 */
    private String payCallbackUrl;
    /** 自定义数据 */
    private String payload;

    /**
     * productId is the only required value, and it cannot be changed later because its field is
     * final.
     */
    public Build(@NonNull String productId) {
      this.productId = productId;
      this.skuType = SkuType.INAPP;
    }

    /**
     * Can be called more than once; each call creates a new, independent PurchaseParams from the
     * current builder values.
     */
    @NonNull
    public PurchaseParams build() {
      return new PurchaseParams(this);
    }

    public Build setOrderId(@Nullable String orderId) {
      this.orderId = orderId;
      return this;
    }

    public Build setPayCallbackUrl(@Nullable String payCallbackUrl) {
      this.payCallbackUrl = payCallbackUrl;
      return this;
    }

    public Build setPayload(@Nullable String payload) {
      this.payload = payload;
      return this;
    }

    public Build setProductName(@Nullable String productName) {
      this.productName = productName;
      return this;
    }

    public Build setRoleId(@Nullable String roleId) {
      this.roleId = roleId;
      return this;
    }

    public Build setServerId(@Nullable String serverId) {
      this.serverId = serverId;
      return this;
    }

    public Build setServerName(@Nullable String serverName) {
      this.serverName = serverName;
      return this;
    }

    public Build setSkuType(@NonNull SkuType skuType) {
      this.skuType = skuType;
      return this;
    }

  }
}
