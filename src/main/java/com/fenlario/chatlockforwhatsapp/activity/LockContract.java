/*
 * Declares the calls a lock screen view must answer (messages, errors, loading state, the PIN pad,
 * clearing input and a dialog) and how a view is attached.
 */
package com.fenlario.chatlockforwhatsapp.activity;

public interface LockContract {
    interface LockView {

        void showMessage(CharSequence message);

        void showLoading();

        void hideLoading();

        void showError(CharSequence message);

        void showPinPad();

        void hidePinPad();

        void clearInput();

        void showDialog();

        void dismissDialog();
    }

    void attachView(LockView view);


}
