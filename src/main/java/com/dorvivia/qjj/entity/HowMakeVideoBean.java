package com.dorvivia.qjj.entity;

import cn.valrevia.hmbank.base.vm.BaseModel;

/**
 * A video that shows how to make a video: its name, picture and the address it plays from.
 */
public class HowMakeVideoBean extends BaseModel {
    private String name;
    private String pic;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
