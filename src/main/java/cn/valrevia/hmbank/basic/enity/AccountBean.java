package cn.valrevia.hmbank.basic.enity;

/**
 * A bank account offered by the account choosers; its name is the text shown.
 */
public class AccountBean extends BaseItems {
}
