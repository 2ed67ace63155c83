/*
 * Plain mutable record holding a nullable Long id, a user id, a key and value pair of strings, and
 * a save time. Its accessors read or write the fields directly, with no validation.
 */
package com.eldavik.gmp.zhxy.greendao.entity;

public class H5CacheEntity {
  private Long id;
  private String userId;
  private String h5Key; //存储的key
  private String h5Value; // 存储的value
  /**
   * Kept as a String, not a number, so no time format is enforced here.
   */
  private String saveTime;
  public H5CacheEntity(Long id, String userId, String h5Key, String h5Value,
          String saveTime) {
      this.id = id;
      this.userId = userId;
      this.h5Key = h5Key;
      this.h5Value = h5Value;
      this.saveTime = saveTime;
  }
  public H5CacheEntity() {
  }
  public String getH5Key() {
      return this.h5Key;
  }
  public String getH5Value() {
      return this.h5Value;
  }
  public Long getId() {
      return this.id;
  }
  public String getSaveTime() {
      return this.saveTime;
  }
  public String getUserId() {
      return this.userId;
  }
  public void setH5Key(String h5Key) {
      this.h5Key = h5Key;
  }
  public void setH5Value(String h5Value) {
      this.h5Value = h5Value;
  }
  public void setId(Long id) {
      this.id = id;
  }
  public void setSaveTime(String saveTime) {
      this.saveTime = saveTime;
  }
  public void setUserId(String userId) {
      this.userId = userId;
  }
}
