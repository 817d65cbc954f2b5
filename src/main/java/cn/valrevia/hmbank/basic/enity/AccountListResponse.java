/*
 * Holds the list of account cards carried by a server answer, with a plain getter and setter.
 */
package cn.valrevia.hmbank.basic.enity;

import java.util.List;

public class AccountListResponse {

    private List<AccountBean> cardList;

    public List<AccountBean> getCardList() {
        return cardList;
    }

    public void setCardList(List<AccountBean> cardList) {
        // The list is stored by reference, so later changes the caller makes to it show through
        // getCardList.
        this.cardList = cardList;
    }
}
