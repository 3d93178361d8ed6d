/*
 * Abstract BaseActivity subclass whose onCreate only delegates to the superclass, adding no
 * behaviour of its own.
 */
package br.com.obberel.ui;

import android.os.Bundle;

public abstract class BaseTranslucentActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
