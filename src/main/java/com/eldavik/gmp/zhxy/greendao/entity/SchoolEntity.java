/*
 * Plain mutable record for one row that SchoolEntityDao reads and writes: a Long id, six nullable
 * strings, a boolean enable flag and an update time string. The all-fields constructor takes its
 * arguments in the DAO's column order, which the DAO's readEntity relies on.
 */
package com.eldavik.gmp.zhxy.greendao.entity;

public class SchoolEntity {
  /**
   * The field is a boxed Long, but SchoolEntityDao unboxes it when binding, so it must be non-null
   * before that DAO writes the entity.
   */
  private Long id;
  private String schoolname;
  private String areaCode;
  private String jianpin;
  private String pinyin;
  private String index;
  private String logo;
  /**
   * Stored by the DAO as 1 or 0; an instance built by the empty constructor starts as false.
   */
  private boolean enable;
  private String updateTime;
  public SchoolEntity(Long id, String schoolname, String areaCode, String jianpin,
          String pinyin, String index, String logo, boolean enable,
          String updateTime) {
      this.id = id;
      this.schoolname = schoolname;
      this.areaCode = areaCode;
      this.jianpin = jianpin;
      this.pinyin = pinyin;
      this.index = index;
      this.logo = logo;
      this.enable = enable;
      this.updateTime = updateTime;
  }
  public SchoolEntity() {
  }
  public String getAreaCode() {
      return this.areaCode;
  }
  public boolean getEnable() {
      return this.enable;
  }
  public Long getId() {
      return this.id;
  }
  public String getIndex() {
      return this.index;
  }
  public String getJianpin() {
      return this.jianpin;
  }
  public String getLogo() {
      return this.logo;
  }
  public String getPinyin() {
      return this.pinyin;
  }
  public String getSchoolname() {
      return this.schoolname;
  }
  public String getUpdateTime() {
      return this.updateTime;
  }
  public void setAreaCode(String areaCode) {
      this.areaCode = areaCode;
  }
  public void setEnable(boolean enable) {
      this.enable = enable;
  }
  public void setId(Long id) {
      this.id = id;
  }
  public void setIndex(String index) {
      this.index = index;
  }
  public void setJianpin(String jianpin) {
      this.jianpin = jianpin;
  }
  public void setLogo(String logo) {
      this.logo = logo;
  }
  public void setPinyin(String pinyin) {
      this.pinyin = pinyin;
  }
  public void setSchoolname(String schoolname) {
      this.schoolname = schoolname;
  }
  public void setUpdateTime(String updateTime) {
      this.updateTime = updateTime;
  }
  @Override
  public String toString() {
      // Fields appear in declaration order except that enable comes before logo. logo is printed
      // without quotes, so a null logo shows as logo=null.
      return "SchoolEntity{" +
              "id=" + id +
              ", schoolname='" + schoolname + '\'' +
              ", areaCode='" + areaCode + '\'' +
              ", jianpin='" + jianpin + '\'' +
              ", pinyin='" + pinyin + '\'' +
              ", index='" + index + '\'' +
              ", enable=" + enable +
              ", logo=" + logo +
              ", updateTime='" + updateTime + '\'' +
              '}';
  }
}
