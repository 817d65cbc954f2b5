/*
 * Holds a whole interest table. It keeps the amount and day count as text, the individual rows as
 * InterestRowBean items, and the total interest, its formula and a deduction figure as strings.
 * Getters and setters only store and return the values as given.
 */
package cn.valrevia.hmbank.basic.enity;

import cn.valrevia.hmbank.base.vm.BaseModel;

import java.util.List;

public class InterestTableBean extends BaseModel {

    private String amount;
    private String days;
    private String deductionInterest;

    /**
     * Rows are kept in the order the list holds them. The setter stores the caller's list itself,
     * so later edits to that list change this table too.
     */
    private List<InterestRowBean> interestTable;

    /**
     * Stored as text like the other totals, unlike the double interest held on each row.
     */
    private String totalInterest;
    private String totalInterestFormula;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public List<InterestRowBean> getInterestTable() {
        return interestTable;
    }

    public void setInterestTable(List<InterestRowBean> interestTable) {
        this.interestTable = interestTable;
    }

    public String getTotalInterest() {
        return totalInterest;
    }

    public void setTotalInterest(String totalInterest) {
        this.totalInterest = totalInterest;
    }

    public String getTotalInterestFormula() {
        return totalInterestFormula;
    }

    public void setTotalInterestFormula(String totalInterestFormula) {
        this.totalInterestFormula = totalInterestFormula;
    }

    /**
     * The deduction figure has its accessors listed last but is stored the same way as the other
     * string fields.
     */
    public String getDeductionInterest() {
        return deductionInterest;
    }

    public void setDeductionInterest(String deductionInterest) {
        this.deductionInterest = deductionInterest;
    }
}
