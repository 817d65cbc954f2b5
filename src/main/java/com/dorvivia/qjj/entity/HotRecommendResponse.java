package com.dorvivia.qjj.entity;

import cn.valrevia.hmbank.base.vm.BaseModel;

import java.util.List;

/**
 * One page of hot recommended videos, with the number of pages there are.
 */
public class HotRecommendResponse extends BaseModel {
    private List<HotRecommendVideo> list;
    private int totalPage;

    public List<HotRecommendVideo> getList() {
        return list;
    }

    public void setList(List<HotRecommendVideo> list) {
        this.list = list;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
