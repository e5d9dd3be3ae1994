/*
 * A base fragment for kiosk screens that resolves a shared dependency component, hands it to
 * subclasses for injection and delegates view creation to onCustomCreateView. The component comes
 * from the parent fragment first, then the host context, and otherwise from an overridable hook
 * that throws by default. With configuration-change handling on, subclass content sits inside a
 * FrameLayout so a configuration change can rebuild it in place. The rebuild saves state, tears
 * down the view, removes filtered child fragments, inserts fresh content and restores its
 * hierarchy state.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.raltalor.purple.android.commons.StabbedBaseFragment;

import java.util.HashMap;
import java.util.List;

import de.psdev.asyncotto.EventBus;
import kotlin.jvm.functions.Function1;

public abstract class PurpleKioskBaseFragment extends StabbedBaseFragment implements HasPurpleKioskActivityComponent {

    private PurpleKioskContextActivityComponent kioskContextActivityComponent;

    public EventBus mEventBus;
    /**
     * Maps view ids to views for findCachedViewById; created lazily and cleared rather than
     * dropped. A stored null looks like a miss, so ids not found are searched again on each call.
     */
    private HashMap viewCache;

    @Override
    protected final void performInjection(Context context) {
        // Stored before subclass injection so getPurpleKioskContextActivityComponent can serve it
        // to child fragments that resolve through this one.
        kioskContextActivityComponent = getKioskContextActivityComponent(context);
        performInjection(kioskContextActivityComponent);
    }

    public void onArgumentsChanged() {

    }

    /**
     * Fixed at construction; the no-argument constructor passes false, so the subclass view is
     * returned unwrapped.
     */
    private final boolean enableAutoConfigurationChangeHandling;

    public PurpleKioskBaseFragment() {
        this(false);
    }

    public PurpleKioskBaseFragment(boolean enableAutoConfigurationChangeHandling) {
        this.enableAutoConfigurationChangeHandling = enableAutoConfigurationChangeHandling;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View customView;
        if (enableAutoConfigurationChangeHandling) {
            // Wrap the custom content so it can be swapped on configuration changes
            FrameLayout rootView = new FrameLayout(requireContext());
            rootView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            // The wrapper is passed as container and the result is added right after, so the
            // subclass must return the view unattached or addView throws.
            View customContent = onCustomCreateView(inflater, rootView, savedInstanceState);
            rootView.addView(customContent);
            customView = rootView;
        } else {
            customView = onCustomCreateView(inflater, container, savedInstanceState);
        }
        return customView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (enableAutoConfigurationChangeHandling) {
            View view = getView();
            // Only true when the wrapper exists; before the view is created or after it is
            // destroyed getView is null and nothing happens.
            if (view instanceof ViewGroup) {
                Bundle newSavedState = new Bundle();
                // The fragment's own state is captured here and fed to onCustomCreateView and
                // onViewCreated as if restoring.
                onSaveInstanceState(newSavedState);
                SparseArray<Parcelable> hierarchyStates = new SparseArray<Parcelable>();
                ViewGroup viewGroup = (ViewGroup) view;
                View firstChild = viewGroup.getChildAt(0);
                if (firstChild != null) {
                    // The old content is the wrapper's only child; its state is keyed by view id
                    // and restored into the new content below, so views with matching ids get
                    // their state back.
                    firstChild.saveHierarchyState(hierarchyStates);
                }
                // Runs onCustomDestroyView and clears the cache, but the wrapper stays attached
                // and the fragment itself is not recreated.
                onDestroyView();
                LayoutInflater layoutInflater = getLayoutInflater();
                View newCustomContent = onCustomCreateView(layoutInflater, viewGroup, newSavedState);

                // Filtered child fragments are removed with commitNow so they are gone
                // synchronously before the new content is attached.
                List<Fragment> fragments = kotlin.sequences.SequencesKt.toList(kotlin.sequences.SequencesKt.filter(kotlin.collections.CollectionsKt.asSequence(getChildFragmentManager().getFragments()), (Function1) NotDialogFragmentPredicate.INSTANCE));
                if (!fragments.isEmpty()) {
                    androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    List<Fragment> fragmentsCopy = fragments;
                    for (Fragment fragment : fragmentsCopy) {
                        transaction.remove(fragment);
                    }
                    transaction.commitNow();
                }
                // Cleared again because lookups made during onCustomCreateView still found views
                // in the old content, which is still attached at that point.
                clearViewCache();
                viewGroup.removeAllViews();
                viewGroup.addView(newCustomContent);
                newCustomContent.restoreHierarchyState(hierarchyStates);
                // The wrapper is passed, the same object as before the change, so callers of
                // getView keep a valid reference.
                onViewCreated(view, newSavedState);
            }
        }
    }

    @Override
    public PurpleKioskContextActivityComponent getPurpleKioskContextActivityComponent() {
        return kioskContextActivityComponent;
    }

    private final PurpleKioskContextActivityComponent getKioskContextActivityComponent(Context context) {
        PurpleKioskContextActivityComponent kioskComponent;
        Fragment parentFragment = getParentFragment();
        // The parent fragment takes precedence over the context, so nested fragments share their
        // parent's component.
        if (parentFragment instanceof HasPurpleKioskActivityComponent) {
            kioskComponent = ((HasPurpleKioskActivityComponent) parentFragment).getPurpleKioskContextActivityComponent();
        } else {
            if (context instanceof HasPurpleKioskActivityComponent) {
                kioskComponent = ((HasPurpleKioskActivityComponent) context).getPurpleKioskContextActivityComponent();
            } else {
                kioskComponent = createKioskContextActivityComponent(parentFragment, context);
            }
        }
        return kioskComponent;
    }

    protected PurpleKioskContextActivityComponent createKioskContextActivityComponent(Fragment parentFragment, Context context) {
        // Subclasses override this to build a component when neither parent nor context provides
        // one; otherwise injection fails here.
        throw new IllegalStateException("Unknown parent fragment and context: " + parentFragment + " / " + context);
    }

    protected abstract View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void performInjection(PurpleKioskContextActivityComponent kioskComponent);

    /** The action bar the fragment wants, or null for the host's default. */
    public com.raltalor.purple.android.app.ActionBarConfig getActionBarConfig() {
        return null;
    }

    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        HashMap viewCacheCopy = this.viewCache;
        View view = (View) viewCacheCopy.get(i);
        if (view == null) {
            View fragmentView = getView();
            // Returns null without caching when there is no view yet or it has been destroyed.
            if (fragmentView == null) {
                return null;
            }
            view = fragmentView.findViewById(i);
            viewCacheCopy = this.viewCache;
            viewCacheCopy.put(i, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Subclass cleanup runs before super's teardown, while its views are still reachable.
        onCustomDestroyView();
        super.onDestroyView();
        // Cleared last so a later view never receives views from this one.
        clearViewCache();
    }

    /** Shows the given title in the host's action bar. */
    protected void updateTitle(String title) {
        requireActivity().setTitle(title);
    }

    /** Releases what the custom view holds; called when the view is destroyed. */
    protected void onCustomDestroyView() {
    }

    public void clearViewCache() {
        HashMap viewCacheCopy = this.viewCache;
        if (viewCacheCopy != null) {
            viewCacheCopy.clear();
        }
    }
}
