/*
 * View is an empty marker, so any screen can take part. The presenter's type parameter ties each
 * presenter to one kind of view.
 */
package com.fenlario.chatlockforwhatsapp.activity;

/**
 * A screen (View) and the presenter that drives it: attachView hands the view over, destroy lets
 * it go.
 */
public interface MvpContract {
    interface View {
    }

    interface Presenter<V extends View> {

        void attachView(V view);

        void destroy();
    }
}
