/*
 * Event payload holding one page number, fixed at construction.
 */
package com.dorvivia.qjj.event;

public class ChooseTemplatePageEvent {
    private int page;

    public int getPage() {
        return page;
    }

    public ChooseTemplatePageEvent(int page) {
        this.page = page;
    }
}
