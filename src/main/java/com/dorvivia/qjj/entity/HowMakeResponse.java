package com.dorvivia.qjj.entity;

import cn.valrevia.hmbank.base.vm.BaseModel;

import java.util.List;

/**
 * One page of the videos that show how to make a video.
 */
public class HowMakeResponse extends BaseModel {
    private List<HowMakeVideoBean> list;

    public List<HowMakeVideoBean> getList() {
        return list;
    }

    public void setList(List<HowMakeVideoBean> list) {
        this.list = list;
    }
}
