/*
 * Holds a school list reply: a result flag, a message, a numeric code and a DataEntity with a
 * maxTime string and two SchoolEntity lists, add and update. Only getters, setters and toString
 * are defined, and no value is checked or derived.
 */
package com.eldavik.gmp.zhxy.entity;

import com.eldavik.gmp.zhxy.greendao.entity.SchoolEntity;

import java.io.Serializable;
import java.util.List;

/**
 *学校信息
 */
public class GetSchoolListInfoResult implements Serializable {

    private boolean result_;
    private DataEntity data;
    private String message_;
    private int code_;

    public boolean isResult_() {
        return result_;
    }

    public void setResult_(boolean result_) {
        this.result_ = result_;
    }

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public String getMessage_() {
        return message_;
    }

    public void setMessage_(String message_) {
        this.message_ = message_;
    }

    public int getCode_() {
        return code_;
    }

    public void setCode_(int code_) {
        this.code_ = code_;
    }

    /**
     * data is printed with DataEntity's inherited Object.toString, so the output shows its class
     * name and hash code, not the lists.
     */
    @Override
    public String toString() {
        return "GetSchoolListInfoResult{" +
                "result_=" + result_ +
                ", data=" + data +
                ", message_='" + message_ + '\'' +
                ", code_=" + code_ +
                '}';
    }

    /**
     * Non-static, so each DataEntity holds a hidden reference to an enclosing
     * GetSchoolListInfoResult and needs an outer instance to be created; Java serialization of it
     * writes that outer object too.
     */
    public class DataEntity implements Serializable{
        private String maxTime;
        private List<SchoolEntity> add;
        private List<SchoolEntity> update;

        public String getMaxTime() {
            return maxTime;
        }

        public void setMaxTime(String maxTime) {
            this.maxTime = maxTime;
        }

        public List<SchoolEntity> getAdd() {
            return add;
        }

        public void setAdd(List<SchoolEntity> add) {
            this.add = add;
        }

        public List<SchoolEntity> getUpdate() {
            return update;
        }

        public void setUpdate(List<SchoolEntity> update) {
            this.update = update;
        }
    }
}
