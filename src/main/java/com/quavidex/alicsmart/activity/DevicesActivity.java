/*
 * A two-tab screen that swaps the fragment shown in lay_content. onCreate binds the views, sets up
 * the header and adds two tabs. Its listener maps tab position 0 to showLeftFragment and 1 to
 * showRightFragment, and the left fragment is shown at start. Each switch creates a new fragment
 * instance that replaces the previous one. The back area finishes the activity.
 */
package com.quavidex.alicsmart.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavidex.alicsmart.fragment.LeftFragment;
import com.quavidex.alicsmart.fragment.RightFragment;
import com.quavidex.csmart.R;

public class DevicesActivity extends BaseActivity {

    @Bind(R.id.tab_layout)
    TabLayout tabLayout;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.img_left)
    ImageView ImgLeft;
    private Fragment currentFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_devices;
    }

    @Override
    protected boolean shouldShowPlayer() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bound fields used in the next lines stay null until this call.
        ButterKnife.bind(this);
        tvTitle.setText("");
        ImgLeft.setImageResource(R.drawable.icon_back);
        // Tabs are added at explicit positions 0 and 1, which the switch in onTabSelected relies
        // on.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.device_left), 0);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.device_right), 1);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any other position does nothing. Because onTabReselected is empty, tapping the
                // current tab does not recreate its fragment.
                switch (tab.getPosition()) {
                    case 0:
                        showLeftFragment();
                        break;
                    case 1:
                        showRightFragment();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The listener was registered after the tabs were added, so the first fragment is shown by
        // calling this directly.
        showLeftFragment();

    }

    /**
     * A fresh LeftFragment is created on every call. replace removes whatever lay_content held,
     * and since nothing is added to the back stack, Back does not return to the other tab.
     */
    private void showLeftFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        currentFragment = new LeftFragment();
        transaction.replace(R.id.lay_content, currentFragment);
        transaction.commit();
    }

    /**
     * Mirrors showLeftFragment with a new RightFragment; currentFragment only records the most
     * recent instance.
     */
    private void showRightFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        currentFragment = new RightFragment();
        transaction.replace(R.id.lay_content, currentFragment);
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields once the activity is being destroyed.
        ButterKnife.unbind(this);
    }

    /**
     * Both the title and the back area route here, but only lay_left has a case; a title click
     * falls through the switch and does nothing.
     */
    @OnClick({R.id.tv_title, R.id.lay_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left:
                finish();
                break;
        }
    }
}
