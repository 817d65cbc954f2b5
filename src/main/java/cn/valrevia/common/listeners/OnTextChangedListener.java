package cn.valrevia.common.listeners;

/**
 * A single callback that receives the changed text as a String.
 */
public interface OnTextChangedListener {
    void onTextChanged(String text);
}
