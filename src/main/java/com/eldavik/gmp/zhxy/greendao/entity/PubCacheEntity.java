/*
 * Plain mutable record of a nullable Long id, a name, creation and update times as primitive
 * longs, and an int version. Its accessors read or write the fields directly.
 */
package com.eldavik.gmp.zhxy.greendao.entity;

public class PubCacheEntity {
  private Long id;
  /**
   * Both time fields are primitive longs, so they are 0, not null, until set. Nothing here keeps
   * updateTime at or after createTime.
   */
  private long createTime;
  private String name;
  private long updateTime;
  private int version;
  public PubCacheEntity(Long id, long createTime, String name, long updateTime,
          int version) {
      this.id = id;
      this.createTime = createTime;
      this.name = name;
      this.updateTime = updateTime;
      this.version = version;
  }
  public PubCacheEntity() {
  }
  public long getCreateTime() {
      return this.createTime;
  }
  public Long getId() {
      return this.id;
  }
  public String getName() {
      return this.name;
  }
  public long getUpdateTime() {
      return this.updateTime;
  }
  public int getVersion() {
      return this.version;
  }
  public void setCreateTime(long createTime) {
      this.createTime = createTime;
  }
  public void setId(Long id) {
      this.id = id;
  }
  public void setName(String name) {
      this.name = name;
  }
  public void setUpdateTime(long updateTime) {
      this.updateTime = updateTime;
  }
  public void setVersion(int version) {
      this.version = version;
  }
}
