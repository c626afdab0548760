/*
 * Base activity that wraps every new base context with ViewPumpContextWrapper, so that view
 * inflation in subclasses passes through ViewPump's interceptors.
 */
package com.milerix.baladesdurables.presentation.base;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
