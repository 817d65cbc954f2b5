/*
 * Holds one row of an interest table: a day count, a formula and a rate as text, the interest as a
 * double, and an int day interval.
 */
package cn.valrevia.hmbank.basic.enity;

import cn.valrevia.hmbank.base.vm.BaseModel;

public class InterestRowBean extends BaseModel {

    private String days;
    private String formula;

    /**
     * Kept as a double while the other values here are strings, so code that shows this field
     * beside them has to format it itself.
     */
    private double interest;

    /**
     * A primitive int, so a row that never had this set reads as 0 rather than null.
     */
    private int sectionIntervalDay;

    private String interestRate;

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public double getInterest() {
        return interest;
    }

    public void setInterest(double interest) {
        this.interest = interest;
    }

    public int getSectionIntervalDay() {
        return sectionIntervalDay;
    }

    public void setSectionIntervalDay(int sectionIntervalDay) {
        this.sectionIntervalDay = sectionIntervalDay;
    }

    public String getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(String interestRate) {
        this.interestRate = interestRate;
    }
}
