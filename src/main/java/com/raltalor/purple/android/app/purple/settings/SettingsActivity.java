/*
 * Settings screen activity. onCreate sets the layout unless resolveSkipLifecycle says to stop, and
 * onContentChanged then sets the title, up navigation and toolbar colour, and places the root
 * SettingsFragment in the container once. A nested preference screen opens as a new
 * SettingsFragment rooted at that screen's key and is pushed on the back stack, so Back returns to
 * the parent screen.
 */
package com.raltalor.purple.android.app.purple.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.app.purple.PurpleBaseActivity;
import com.raltalor.purple.android.commons.color.ColorUtils;

import mu.KLogging;

public final class SettingsActivity
  extends PurpleBaseActivity
  implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback
{
  public static final SettingsActivity.Companion Companion;
  
  static
  {
    Companion = new SettingsActivity.Companion();
  }
  
  @Override
  protected void setPresenter(PurpleActivityComponent component)
  {
    component.inject(this);
  }
  
  @Override
  public void onContentChanged()
  {
    super.onContentChanged();
    setTitleById(R.string.settings);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    // The root fragment is added only when the container is empty, so a recreated activity keeps
    // its restored fragment and back stack instead of replacing them.
    if (getSupportFragmentManager().findFragmentById(R.id.container_settings) == null)
    {
      getSupportFragmentManager().beginTransaction().replace(R.id.container_settings, (Fragment)new SettingsFragment()).commit();
    }
    Toolbar toolbar = this.toolbar;
    if (toolbar != null)
    {
      // An alpha of 1.0 makes the toolbar colour fully opaque.
      toolbar.setBackgroundColor(ColorUtils.withAlpha(
          ContextCompat.getColor((Context)this, R.color.app_actionbar_background_color), 1.0F));
    }
  }
  
  @Override
  public boolean onPreferenceStartScreen(PreferenceFragmentCompat preferenceFragmentCompat, PreferenceScreen preferenceScreen)
  {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    SettingsFragment fragment = new SettingsFragment();
    Bundle bundle = new Bundle();
    // This is the argument PreferenceFragmentCompat reads to show only the subtree under the given
    // key.
    bundle.putString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", preferenceScreen.getKey());
    fragment.setArguments(bundle);
    transaction.replace(R.id.container_settings, (Fragment)fragment, preferenceScreen.getKey());
    // The screen key is both the fragment tag and the back stack entry name.
    transaction.addToBackStack(preferenceScreen.getKey());
    transaction.commit();
    // Returning true tells the preference library that the navigation has been handled.
    return true;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Returning early skips setContentView, so onContentChanged and its fragment setup are not
    // triggered by this call.
    if (resolveSkipLifecycle()) {
      return;
    }
    setContentView(R.layout.activity_settings);
  }
  
  public static final Intent createStartIntent(Context context)
  {
    return Companion.createStartIntent(context);
  }
  
  public static final class Companion
    extends KLogging
  {
    private Companion()
    {
      super();
    }
    
    public final Intent createStartIntent(Context context)
    {
      // An explicit intent to this activity, with no extras.
      return new Intent(context, SettingsActivity.class);
    }
  }
}
