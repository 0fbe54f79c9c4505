/*
 * Activity that only shows the activity_lens layout; it extends AppCompatActivity directly rather
 * than BaseActivity.
 */
package com.ixvato.photopiclens.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixvato.photopiclens.R;

public class LensActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lens);
    }
}
