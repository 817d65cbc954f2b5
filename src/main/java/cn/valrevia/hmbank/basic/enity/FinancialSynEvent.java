package cn.valrevia.hmbank.basic.enity;

/**
 * EventBus event telling that account data changed; a type other than 0 makes WebActivity go back
 * and reload.
 */
public class FinancialSynEvent {

    private final int type;

    public FinancialSynEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
