/*
 * Keeps one view between attachView and destroy. A second attachView replaces the first, and
 * destroy drops the reference.
 */
package com.fenlario.chatlockforwhatsapp.activity;

/**
 * Holds the attached view until destroy.
 */
public class BasePresenter<V extends MvpContract.View> implements MvpContract.Presenter<V> {

    private V view;

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void destroy() {
        view = null;
    }
}
