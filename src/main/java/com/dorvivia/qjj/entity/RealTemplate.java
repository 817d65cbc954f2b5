package com.dorvivia.qjj.entity;

import cn.valrevia.hmbank.base.vm.BaseModel;

/**
 * A template as the server lists it: its name, picture and type. Type -1 is a template still in
 * the making; types 1 to 8 can be recorded with.
 */
public class RealTemplate extends BaseModel {
    private int type;
    private String name;
    private String pic;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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
}
