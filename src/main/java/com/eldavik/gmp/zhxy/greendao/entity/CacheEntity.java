/*
 * Plain mutable record of a nullable Long id, three strings for user id, URL and JSON text, and a
 * primitive long date. Its accessors read or write the fields with no checks.
 */
package com.eldavik.gmp.zhxy.greendao.entity;

public class CacheEntity {
  private Long id;
  private String userId;
  private String url;
  private String json;
  /**
   * Primitive, so it is 0 rather than null when the empty constructor is used.
   */
  private long date;
  public CacheEntity(Long id, String userId, String url, String json, long date) {
      this.id = id;
      this.userId = userId;
      this.url = url;
      this.json = json;
      this.date = date;
  }
  public CacheEntity() {
  }
  public long getDate() {
      return this.date;
  }
  public Long getId() {
      return this.id;
  }
  public String getJson() {
      return this.json;
  }
  public String getUrl() {
      return this.url;
  }
  public String getUserId() {
      return this.userId;
  }
  public void setDate(long date) {
      this.date = date;
  }
  public void setId(Long id) {
      this.id = id;
  }
  public void setJson(String json) {
      this.json = json;
  }
  public void setUrl(String url) {
      this.url = url;
  }
  public void setUserId(String userId) {
      this.userId = userId;
  }
}
