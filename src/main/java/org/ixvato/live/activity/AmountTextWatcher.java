/*
 * Keeps an amount field in a decimal shape after each change: it cuts digits past decimalPlaces,
 * puts a 0 before a lone ".", and cuts a leading 0 that has no "." after it. Each fix writes the
 * field and moves the cursor to the end.
 */
package org.ixvato.live.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class AmountTextWatcher
    implements TextWatcher
{

    AmountTextWatcher(WithdrawActivity withdrawactivity, int places, EditText edittext)
    {
        super();
        activity = withdrawactivity;
        decimalPlaces = places;
        editText = edittext;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int start, int count, int after)
    {
    }

    // 限制小数位数，以"."开头时补"0"，去掉多余的前导"0"
    @Override
    public void onTextChanged(CharSequence charsequence, int start, int before, int count)
    {
        // Example with decimalPlaces 2: "12.345" has length 6 and "." at 2, so 6-1-2=3 > 2;
        // subSequence(0, 2+2+1=5) leaves "12.34". The reassigned text is what the later checks
        // test.
        if(charsequence.toString().contains(".") && charsequence.length() - 1 - charsequence.toString().indexOf(".") > decimalPlaces)
        {
            charsequence = charsequence.toString().subSequence(0, charsequence.toString().indexOf(".") + decimalPlaces + 1);
            editText.setText(charsequence);
            editText.setSelection(charsequence.length());
        }
        // Only a field whose trimmed text is "." gets here; it becomes "0." with the cursor at
        // index 2, after the point.
        if(charsequence.toString().trim().substring(0).equals("."))
        {
            charsequence = "0" + charsequence;
            editText.setText(charsequence);
            editText.setSelection(2);
        }
        // "05" or "00" becomes "0" with the cursor at 1. "0.5" is kept, because its second
        // character is ".".
        if(charsequence.toString().startsWith("0") && charsequence.toString().trim().length() > 1 && !charsequence.toString().substring(1, 2).equals("."))
        {
            editText.setText(charsequence.subSequence(0, 1));
            editText.setSelection(1);
        }
    }

    final WithdrawActivity activity;
    final int decimalPlaces;
    final EditText editText;
}
