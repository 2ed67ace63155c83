/*
 * Plain mutable record with a nullable Long id, a user id, a long click time, the string click id,
 * event name, page name and type content, and an int type. The accessors read and write the fields
 * directly, and toString renders all eight.
 */
package com.eldavik.gmp.zhxy.greendao.entity;

public class LogEntity {
  private Long id;
  private String userID;
  /**
   * Primitive long, so it is 0 when the object is built by the empty constructor.
   */
  private long clickTime;
  private String clickID;
  private String eventName;
  private String pageName;
  private String typeContent;
  /**
   * Primitive int, so it is 0 when the object is built by the empty constructor; no range is
   * checked.
   */
  private int type;
  public LogEntity(Long id, String userID, long clickTime, String clickID,
          String eventName, String pageName, String typeContent, int type) {
      this.id = id;
      this.userID = userID;
      this.clickTime = clickTime;
      this.clickID = clickID;
      this.eventName = eventName;
      this.pageName = pageName;
      this.typeContent = typeContent;
      this.type = type;
  }
  public LogEntity() {
  }
  public String getClickID() {
      return this.clickID;
  }
  public long getClickTime() {
      return this.clickTime;
  }
  public String getEventName() {
      return eventName;
  }
  public Long getId() {
      return this.id;
  }
  public String getPageName() {
      return this.pageName;
  }
  public int getType() {
      return this.type;
  }
  public String getTypeContent() {
      return this.typeContent;
  }
  public String getUserID() {
      return this.userID;
  }
  public void setClickID(String clickID) {
      this.clickID = clickID;
  }
  public void setClickTime(long clickTime) {
      this.clickTime = clickTime;
  }
  public void setEventName(String eventName) {
      this.eventName = eventName;
  }
  public void setId(Long id) {
      this.id = id;
  }
  public void setPageName(String pageName) {
      this.pageName = pageName;
  }
  public void setType(int type) {
      this.type = type;
  }
  public void setTypeContent(String typeContent) {
      this.typeContent = typeContent;
  }
  public void setUserID(String userID) {
      this.userID = userID;
  }
  @Override
  public String toString() {
      // Strings are wrapped in single quotes and numbers are not, and a null string prints as null
      // inside the quotes. For example, pageName null and type 2 give "pageName='null'" and
      // "type=2}" at the end.
      return "LogEntity{" +
              "id=" + id +
              ", userID='" + userID + '\'' +
              ", clickTime=" + clickTime +
              ", clickID='" + clickID + '\'' +
              ", eventName='" + eventName + '\'' +
              ", pageName='" + pageName + '\'' +
              ", typeContent='" + typeContent + '\'' +
              ", type=" + type +
              '}';
  }
}
