/*
 * Holds the data returned for a logged-in user: account and profile strings, a token, and two
 * nested objects, CurrentUserAuthInfo and UserAuthInfo. Every member is a plain field with a
 * getter and setter, with no checks, copies or derived values, so each value is exactly what was
 * last set. All three classes implement Serializable, letting the whole graph go through Java
 * serialization; the nested classes are static, so they carry no hidden reference to an outer
 * LoginUserResult.
 */
package com.eldavik.gmp.zhxy.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 用户登录返回Data
 */
public class LoginUserResult implements Serializable{



    /**
     * With no declared serialVersionUID the runtime computes one from the class shape, so adding,
     * removing or retyping a field makes copies serialized earlier fail to read back.
     */
    private String account;
    private String avatar;
    /**
     * Null until setCurrentUserAuthInfo is called, so callers check it before reading its fields.
     */
    private CurrentUserAuthInfo currentUserAuthInfo;
    /**
     * customerCode, customerName, guid and sex also exist in CurrentUserAuthInfo; nothing here
     * keeps the two copies equal, so each is set on its own.
     */
    private String customerCode;
    private String customerName;
    private String guid;
    private String merged;
    private String mergedGuid;
    private String nickName;
    private String sex;
    /**
     * token and uidCookie are kept exactly as given, with no format check or expiry handling in
     * this class.
     */
    private String token;
    private String uidCookie;
    private UserAuthInfo userAuthInfo;

    public String getAccount() {
        return account;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Returns the stored instance itself, so changes made through it are seen by every holder of
     * this LoginUserResult.
     */
    public CurrentUserAuthInfo getCurrentUserAuthInfo() {
        return currentUserAuthInfo;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getGuid() {
        return guid;
    }

    public String getMerged() {
        return merged;
    }

    public String getMergedGuid() {
        return mergedGuid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSex() {
        return sex;
    }

    public String getToken() {
        return token;
    }

    public String getUidCookie() {
        return uidCookie;
    }

    public UserAuthInfo getUserAuthInfo() {
        return userAuthInfo;
    }

    /**
     * Setters accept any value, null included, and overwrite the field at once.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCurrentUserAuthInfo(CurrentUserAuthInfo currentUserAuthInfo) {
        this.currentUserAuthInfo = currentUserAuthInfo;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setMerged(String merged) {
        this.merged = merged;
    }

    public void setMergedGuid(String mergedGuid) {
        this.mergedGuid = mergedGuid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUidCookie(String uidCookie) {
        this.uidCookie = uidCookie;
    }

    public void setUserAuthInfo(UserAuthInfo userAuthInfo) {
        this.userAuthInfo = userAuthInfo;
    }



    /**
     * Static nested type, so instances can be created and deserialized without an outer
     * LoginUserResult; being Serializable it travels inside the outer object's serialized form.
     */
    public static class CurrentUserAuthInfo implements Serializable{

        private String authRole;
        /**
         * Boolean fields default to false, so a value never set reads as false and cannot be told
         * apart from an explicit false.
         */
        private boolean bindEcard;
        private boolean bindMobile;
        private String caseCustomerId;
        private String customPic;
        private String customerCode;
        private String customerName;
        private String dpcode;
        private String dtUserInfo;
        private String ecardSchool;
        /**
         * Named with an underscore, unlike ecardCustomerid in UserAuthInfo; its accessors keep the
         * underscore, so the bean property is ecard_customerid.
         */
        private String ecard_customerid;
        private String guid;
        /**
         * The field name starts with is; the accessors getIsHeadTeacher and setIsHeadTeacher give
         * the bean property isHeadTeacher, matching the field, whereas a boolean getter named
         * isHeadTeacher() would give the property headTeacher.
         */
        private boolean isHeadTeacher;
        private String language;
        private String mobile;
        private String name;
        /**
         * nickname is all lower case after the first letter, unlike nickName on the outer class,
         * so the two map to different property names.
         */
        private String nickname;
        private String outid;
        private boolean relationRegister;
        private String role;
        private String sex;
        private String stuNo;
        private String uniqueIdentifier;

        public String getAuthRole() {
            return authRole;
        }

        /**
         * Boolean getters use the get prefix rather than is; JavaBeans accepts get for booleans,
         * so the property is still bindEcard.
         */
        public boolean getBindEcard() {
            return bindEcard;
        }

        public boolean getBindMobile() {
            return bindMobile;
        }

        public String getCaseCustomerId() {
            return caseCustomerId;
        }

        public String getCustomPic() {
            return customPic;
        }

        public String getCustomerCode() {
            return customerCode;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getDpcode() {
            return dpcode;
        }

        public String getDtUserInfo() {
            return dtUserInfo;
        }

        public String getEcardSchool() {
            return ecardSchool;
        }

        public String getEcard_customerid() {
            return ecard_customerid;
        }

        public String getGuid() {
            return guid;
        }

        public boolean getIsHeadTeacher() {
            return isHeadTeacher;
        }

        public String getLanguage() {
            return language;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public String getNickname() {
            return nickname;
        }

        public String getOutid() {
            return outid;
        }

        public boolean getRelationRegister() {
            return relationRegister;
        }

        public String getRole() {
            return role;
        }

        public String getSex() {
            return sex;
        }

        public String getStuNo() {
            return stuNo;
        }

        public String getUniqueIdentifier() {
            return uniqueIdentifier;
        }

        public void setAuthRole(String authRole) {
            this.authRole = authRole;
        }

        public void setBindEcard(boolean bindEcard) {
            this.bindEcard = bindEcard;
        }

        public void setBindMobile(boolean bindMobile) {
            this.bindMobile = bindMobile;
        }

        public void setCaseCustomerId(String caseCustomerId) {
            this.caseCustomerId = caseCustomerId;
        }

        public void setCustomPic(String customPic) {
            this.customPic = customPic;
        }

        public void setCustomerCode(String customerCode) {
            this.customerCode = customerCode;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public void setDpcode(String dpcode) {
            this.dpcode = dpcode;
        }

        public void setDtUserInfo(String dtUserInfo) {
            this.dtUserInfo = dtUserInfo;
        }

        public void setEcardSchool(String ecardSchool) {
            this.ecardSchool = ecardSchool;
        }

        public void setEcard_customerid(String ecard_customerid) {
            this.ecard_customerid = ecard_customerid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public void setIsHeadTeacher(boolean isHeadTeacher) {
            this.isHeadTeacher = isHeadTeacher;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setOutid(String outid) {
            this.outid = outid;
        }

        public void setRelationRegister(boolean relationRegister) {
            this.relationRegister = relationRegister;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setStuNo(String stuNo) {
            this.stuNo = stuNo;
        }

        public void setUniqueIdentifier(String uniqueIdentifier) {
            this.uniqueIdentifier = uniqueIdentifier;
        }
    }

    /**
     * Static nested Serializable type with three List<String> members; Java serialization of it
     * only succeeds if the list objects assigned are themselves serializable, as ArrayList is.
     */
    public static class UserAuthInfo implements Serializable{

        /**
         * deptInfo, relativeInfo and roleInfo are null until set; nothing here replaces null with
         * an empty list.
         */
        private List<String> deptInfo;
        /**
         * Camel-case counterpart of ecard_customerid in CurrentUserAuthInfo; the two are separate
         * fields with no link between them.
         */
        private String ecardCustomerid;
        private String idType;
        private String identityNo;
        private String mobileNo;
        /**
         * outid also exists in CurrentUserAuthInfo; both are set independently.
         */
        private String outid;
        private String realName;
        private List<String> relativeInfo;
        private List<String> roleInfo;
        private String serialNo;

        /**
         * Returns the stored list itself, not a copy, so adding to it changes this object.
         */
        public List<String> getDeptInfo() {
            return deptInfo;
        }

        public String getEcardCustomerid() {
            return ecardCustomerid;
        }

        public String getIdType() {
            return idType;
        }

        public String getIdentityNo() {
            return identityNo;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public String getOutid() {
            return outid;
        }

        public String getRealName() {
            return realName;
        }

        public List<String> getRelativeInfo() {
            return relativeInfo;
        }

        public List<String> getRoleInfo() {
            return roleInfo;
        }

        public String getSerialNo() {
            return serialNo;
        }

        /**
         * Stores the caller's list reference; later changes the caller makes to that list show up
         * here.
         */
        public void setDeptInfo(List<String> deptInfo) {
            this.deptInfo = deptInfo;
        }

        public void setEcardCustomerid(String ecardCustomerid) {
            this.ecardCustomerid = ecardCustomerid;
        }

        public void setIdType(String idType) {
            this.idType = idType;
        }

        public void setIdentityNo(String identityNo) {
            this.identityNo = identityNo;
        }

        public void setMobileNo(String mobileNo) {
            this.mobileNo = mobileNo;
        }

        public void setOutid(String outid) {
            this.outid = outid;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public void setRelativeInfo(List<String> relativeInfo) {
            this.relativeInfo = relativeInfo;
        }

        public void setRoleInfo(List<String> roleInfo) {
            this.roleInfo = roleInfo;
        }

        public void setSerialNo(String serialNo) {
            this.serialNo = serialNo;
        }
    }
}
