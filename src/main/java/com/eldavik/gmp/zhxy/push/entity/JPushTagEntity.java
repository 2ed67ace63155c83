/*
 * Mutable holder pairing one push alias with a list of tags, exposed through getters and setters,
 * with a toString that prints both values for logging.
 */
package com.eldavik.gmp.zhxy.push.entity;

import java.util.List;

public class JPushTagEntity {
    private String alias;
    private List<String> tags;

    public String getAlias() {
        return alias;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    @Override
    public String toString() {
        return "JPushTagEntity{" +
                "alia='" + alias + '\'' +
                ", tags=" + tags +
                '}';
    }
}
