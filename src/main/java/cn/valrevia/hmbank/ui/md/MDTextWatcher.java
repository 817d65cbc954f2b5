/*
 * Callbacks MDInputBaseView forwards text changes to; only onTextChanged must be implemented.
 */
package cn.valrevia.hmbank.ui.md;

import android.text.Editable;

public interface MDTextWatcher{
     default void beforeTextChanged(CharSequence s, int start, int count, int after){

     }
     void onTextChanged(CharSequence s, int start, int before, int count);

     default void afterTextChanged(Editable s){

     }
}
