package com.raltalor.purple.android.commons;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.raltalor.purple.android.app.BaseFragment;
import com.raltalor.purple.android.app.NavigationHost;
import com.raltalor.purple.android.commons.util.ActivityUtils;
import com.raltalor.purple.android.commons.util.FragmentTransactions;

import kotlin.Metadata;

/**
 * Base fragment that closes itself on the home item and can set the action bar title
 * through a {@link NavigationHost}.
 */
@Metadata(mv = {1, 1, 16}, d1 = "\0&\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b&\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H\u0016J\u0010\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\bH\u0016J\u0010\u0010\t\u001a\u00020\u00042\u0006\u0010\n\u001a\u00020\u000bH\u0004\u00a8\u0006\f", d2 = {
        "Lcom/raltalor/purple/android/commons/PurpleBaseFragment;", "Lcom/raltalor/purple/android/app/BaseFragment;",
        "()V", "closeIfPossible", "", "onOptionsItemSelected", "", "item", "Landroid/view/MenuItem;",
        "setActionBarTitle", "title", "", "commons_release"})
public abstract class PurpleBaseFragment extends BaseFragment {

    // Closes the fragment when the home item was selected.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "item");
        if (item.getItemId() == android.R.id.home) {
            closeIfPossible();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void closeIfPossible() {
        FragmentTransactions.popFragmentBackStack(this);
    }

    protected final void setActionBarTitle(String title) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(title, "title");
        AppCompatActivity activity = ActivityUtils.getAppCompatActivity(this);
        NavigationHost host = (NavigationHost) (activity instanceof NavigationHost ? activity : null);
        if (host != null) {
            host.showPage(title);
        }
    }
}
