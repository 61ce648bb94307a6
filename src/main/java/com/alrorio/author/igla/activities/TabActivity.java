/*
 * Hosts the main screen as three tabs on a ViewPager whose pages come from TabPagerAdapter, with
 * the tab strip wired to the pager. The selected tab is saved under "currentTab" and restored both
 * in onCreate and in onRestoreInstanceState. openActivity starts the add, remove or wipe flows by
 * number, and AppSettings is initialized with this activity once the pager is set up.
 */
package com.alrorio.author.igla.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alrorio.author.igla.R;
import com.alrorio.author.igla.core.AppSettings;

import app.databinding.AbstractTabsBinding;
import app.pairing.ContainerFragment;
import app.pairing.InfoFragment;
import app.pairing.SettingsFragment;

public class TabActivity extends AppCompatActivity {

  private AbstractTabsBinding binding;

  public void openActivity(int id) {
    // Any id other than 1, 2 or 3 leaves intent null, so nothing is started.
    Intent intent = null;
    switch (id) {
      case 1:
        intent = new Intent(this, AddPhoneActivity.class);
        break;
      case 2:
        intent = new Intent(this, RemovePhoneActivity.class);
        break;
      case 3:
        intent = new Intent(this, WipeDataActivity.class);
        break;
    }

    if (intent != null) {
      startActivity(intent);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    binding = DataBindingUtil.setContentView(this, R.layout.activity_tab);
    setSupportActionBar(binding.toolbar);

    setTitle(null);
    TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
    // ViewPager treats a limit below 1 as 1, so neighbouring pages are still kept.
    binding.viewPager.setOffscreenPageLimit(0);
    binding.viewPager.setAdapter(adapter);
    binding.tabLayout.setupWithViewPager(binding.viewPager);

    if (savedInstanceState != null) {
      // getInt returns 0 when the key is absent, which selects the first tab.
      int currentTabPosition = savedInstanceState.getInt("currentTab");
      binding.viewPager.setCurrentItem(currentTabPosition);
    }

    // Runs on every creation, including recreation after rotation.
    AppSettings.getInstance().init(this);
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);

    if (savedInstanceState != null) {
      int currentTabPosition = savedInstanceState.getInt("currentTab");
      binding.viewPager.setCurrentItem(currentTabPosition);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    savedInstanceState.putInt("currentTab", binding.viewPager.getCurrentItem());
  }

  class TabPagerAdapter extends FragmentPagerAdapter {

    TabPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    // Page title
    @Override
    public CharSequence getPageTitle(int position) {
      switch (position) {
        case 0:
          return getString(R.string.activity_tab_header_auth);
        case 1:
          return getString(R.string.activity_tab_header_info);
        case 2:
          return getString(R.string.activity_tab_header_settings);
        default:
          return "";
      }
    }

    // Page count
    @Override
    public int getCount() {
      // Must stay in step with the cases in getPageTitle and getItem; positions 0 to 2 are the
      // only ones the pager asks for.
      return 3;
    }

    // Fragment for the page
    @Override
    public Fragment getItem(int position) {
      switch (position) {
        case 0:
          // FragmentPagerAdapter calls this only when the fragment manager does not already hold a
          // fragment for the position, so a new instance is not made on every swipe.
          return new ContainerFragment();
        case 1:
          return new InfoFragment();
        case 2:
          return new SettingsFragment();
      }
      // Unreachable while getCount is 3.
      return null;
    }
  }
}
