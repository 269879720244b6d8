/*
 * Checks whether a field, once trimmed, holds an email address by Android's built-in pattern.
 */
package com.galvitia.utils;

import android.util.Patterns;
import android.widget.EditText;

public class EmailValidation {

    public static boolean isEditTextContainEmail(EditText editText) {
        return Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches();
    }
}
