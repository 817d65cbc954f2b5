/*
 * Contract for showing and hiding a loading indicator.
 */
package cn.valrevia.hmbank.base;

public interface ILoading {
    void showLoading();
    void hideLoading();
}
