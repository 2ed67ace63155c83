/*
 * Plain mutable record of a nullable Long id, a string method id, an int count and a string click
 * date, with accessors that only read or write the fields.
 */
package com.eldavik.gmp.zhxy.greendao.entity;

public class PayCacheEntity {
  private Long id;
  private String payMethodId;
  /**
   * Primitive int, so it starts at 0 with the empty constructor; setPayMethodCount stores any
   * value, including negative ones.
   */
  private int payMethodCount;
  private String clickDate;
  public PayCacheEntity(Long id, String payMethodId, int payMethodCount,
          String clickDate) {
      this.id = id;
      this.payMethodId = payMethodId;
      this.payMethodCount = payMethodCount;
      this.clickDate = clickDate;
  }
  public PayCacheEntity() {
  }
  public String getClickDate() {
      return this.clickDate;
  }
  public Long getId() {
      return this.id;
  }
  public int getPayMethodCount() {
      return this.payMethodCount;
  }
  public String getPayMethodId() {
      return this.payMethodId;
  }
  public void setClickDate(String clickDate) {
      this.clickDate = clickDate;
  }
  public void setId(Long id) {
      this.id = id;
  }
  public void setPayMethodCount(int payMethodCount) {
      this.payMethodCount = payMethodCount;
  }
  public void setPayMethodId(String payMethodId) {
      this.payMethodId = payMethodId;
  }
}
