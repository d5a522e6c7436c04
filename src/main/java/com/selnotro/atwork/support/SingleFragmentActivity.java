package com.selnotro.atwork.support;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.R;

/** A screen that shows one fragment, the one createFragment makes. */
public abstract class SingleFragmentActivity extends AtworkBaseActivity {

    protected abstract Fragment createFragment();

    /** The space above the fragment, shown by a half-screen page. */
    protected View mSpaceView;

    /** The fragment is asked first; the screen closes only when it does not handle back. */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof BackHandledFragment && ((BackHandledFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_single_fragment);
        mSpaceView = findViewById(R.id.v_single_fragment_space);
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            Fragment fragment = createFragment();
            // the screen's extras are the fragment's arguments unless it was given its own
            if (fragment.getArguments() == null && getIntent().getExtras() != null) {
                fragment.setArguments(getIntent().getExtras());
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }
}
