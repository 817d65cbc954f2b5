package com.dorvivia.qjj.entity;

import cn.valrevia.hmbank.base.vm.BaseModel;

import java.util.List;

/**
 * One page of the templates of a group.
 */
public class TemplateResponse extends BaseModel {
    private List<RealTemplate> list;

    public List<RealTemplate> getList() {
        return list;
    }

    public void setList(List<RealTemplate> list) {
        this.list = list;
    }
}
