/*
 * Carries the outcome of one ForumManager call back to the screens. ForumManager.call sets success
 * and errorMessage, and the operation sets data.
 */
package com.wellaren.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ultoo.free.recharge.and.sms.sm.R;

/**
 * The outcome of one forum call: its data on success, else the server's error text when it gave
 * one.
 */
public final class ServiceResult<T> {

    /**
     * false by default, so a call that never got an answer reports failure.
     */
    public boolean success;
    public T data;
    public String errorMessage;

    /** The text to show for a failure: the server's own, or the standard one when it gave none. */
    public String getErrorMessage(Context context) {
        // A null or empty errorMessage, as after a network failure, gives the
        // standard_error_message string.
        return TextUtils.isEmpty(errorMessage) ? context.getString(R.string.standard_error_message) : errorMessage;
    }
}
