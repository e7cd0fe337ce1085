package com.fenlario.chatlockforwhatsapp.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens that take part in the MvpContract (see activity.MvpContract).
 */
public abstract class BaseActivity extends AppCompatActivity {
}
