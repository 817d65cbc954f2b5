package cn.valrevia.hmbank.basic.web;

public interface JsResultCallback {

    /**
     * @param infos infos[0] 联系人姓名
     *              infos[1] 联系电话
     */
    void onGetContactInfo(String[] infos);
}
