/*
 * Plain mutable record of a nullable Long user key and three strings (custom picture path, picture
 * URL and mobile), stored by UserDataEntityDao.
 */
package com.eldavik.gmp.zhxy.greendao.entity;

/**
 * 记录用户自定义头像的数据信息
 */
public class UserDataEntity {
  /**
   * May stay null until insertion, since the DAO lets SQLite assign it and writes the new id back.
   * The three strings must be non-null to be stored, because their columns are NOT NULL.
   */
  private Long loginUserId;
  private String customPicPath;
  private String userpicurl;
  private String mobile;
  public UserDataEntity(Long loginUserId, String customPicPath, String userpicurl,
          String mobile) {
      this.loginUserId = loginUserId;
      this.customPicPath = customPicPath;
      this.userpicurl = userpicurl;
      this.mobile = mobile;
  }
  public UserDataEntity() {
  }
  public String getCustomPicPath() {
      return this.customPicPath;
  }
  public Long getLoginUserId() {
      return this.loginUserId;
  }
  public String getMobile() {
      return this.mobile;
  }
  public String getUserpicurl() {
      return this.userpicurl;
  }
  public void setCustomPicPath(String customPicPath) {
      this.customPicPath = customPicPath;
  }
  public void setLoginUserId(Long loginUserId) {
      this.loginUserId = loginUserId;
  }
  public void setMobile(String mobile) {
      this.mobile = mobile;
  }
  public void setUserpicurl(String userpicurl) {
      this.userpicurl = userpicurl;
  }
}
