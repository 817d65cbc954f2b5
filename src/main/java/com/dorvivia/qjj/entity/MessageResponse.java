package com.dorvivia.qjj.entity;

import cn.valrevia.hmbank.base.vm.BaseModel;

import java.util.List;

/**
 * One page of notices, with the number of pages there are.
 */
public class MessageResponse extends BaseModel {
    private List<Message> list;
    private int totalPage;

    public List<Message> getList() {
        return list;
    }

    public void setList(List<Message> list) {
        this.list = list;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
