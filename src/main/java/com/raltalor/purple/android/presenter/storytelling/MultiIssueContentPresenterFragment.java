/*
 * Fills a pager with one content loader fragment per issue the view model loads, and moves that
 * pager when an action URL names the previous, next or a given issue. performInjection must run
 * first, since it fills the injected fields. onViewCreated then fills the issues list that the
 * adapter and the URL handler both read, and finishes the activity when the list is empty. In
 * ISSUES mode it also watches every shown issue and finishes the activity on the first one whose
 * state needs an install. Links are handled only while the fragment is resumed.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.raltalor.purple.android.app.ActionUrl;
import com.raltalor.purple.android.app.ActionUrlHandler;
import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.deeplink.PurpleUrlPatterns;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.presenter.ScreenPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import mu.KLogger;
import mu.KotlinLogging;

/**
 * The presenter's screen: one content loader fragment per content the reader was opened with, side by side in a pager.
 * The links to the previous, next or a named issue move the pager; the reader closes when an issue it shows becomes
 * unavailable, or when it has no issue to show.
 */
public class MultiIssueContentPresenterFragment extends StorytellingPresenterBaseFragment implements ActionUrlHandler {

    private static final KLogger logger = KotlinLogging.INSTANCE.logger(MultiIssueContentPresenterFragment.class.getName());

    /**
     * Set by the component's inject call in performInjection and null until then, so nothing may
     * read them before injection.
     */
    StorytellingFragmentFactory storytellingFragmentFactory;
    NavigationRepository appMenuManager;
    ActionUrlManager actionUrlManager;
    PresenterMode presenterMode;
    IssueContentManager issueContentManager;
    GenericViewModelFactory<MultiIssueContentPresenterViewModel> viewModelFactory;

    private MultiIssueContentPresenterComponent multiIssueContentPresenterComponent;

    /**
     * Holds the issue-list and issue-state subscriptions; onDestroyView clears it so neither
     * callback runs after the pager is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Its order is the pager's page order: page i shows issues.get(i), and handleActionUrl turns
     * issue ids into page indexes through it.
     */
    private final List<BaseIssue> issues = new ArrayList<>();

    private ViewPager pager;

    @Override
    protected void performInjection(Context context) {
        // These casts require a host activity that is a ScreenPresenter whose presenter implements
        // HasPresenterComponent; any other host throws ClassCastException here.
        final ScreenPresenter screenPresenter = (ScreenPresenter) requireActivity();
        final HasPresenterComponent presenter = (HasPresenterComponent) screenPresenter.getPresenterFacade().getPresenter();
        // The component is bound to this activity and to a module built on the activity's facade,
        // and child fragments can reach it through getMultiIssueContentPresenterComponent.
        multiIssueContentPresenterComponent = presenter.presenterComponent()
                .activityComponentBuilder()
                .bindActivity(requireActivity())
                .multiIssueContentPresenterModule(new MultiIssueContentPresenterModule(screenPresenter.getPresenterFacade()))
                .build();
        multiIssueContentPresenterComponent.inject(this);
    }

    public MultiIssueContentPresenterComponent getMultiIssueContentPresenterComponent() {
        return multiIssueContentPresenterComponent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pager gets a fixed id so the adapter has a container for the page fragments and
        // their state can be restored under the same id.
        pager = new ViewPager(inflater.getContext());
        pager.setId(R.id.pager_presenter_issues);
        return pager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final MultiIssueContentPresenterViewModel viewModel = new ViewModelProvider(this, viewModelFactory).get(MultiIssueContentPresenterViewModel.class);
        disposables.add(viewModel.loadIssues().subscribe(loaded -> {
            // Cleared first so that a second emission replaces the list instead of appending to
            // it.
            issues.clear();
            issues.addAll(loaded);
            if (loaded.isEmpty()) {
                logger.info(NoIssueMessage.INSTANCE);
                requireActivity().finish();
                return;
            }
            pager.setAdapter(new IssuesAdapter());
            // Only on a fresh start; after recreation the pager keeps the restored page instead of
            // jumping back to the initial position.
            if (savedInstanceState == null) {
                pager.setCurrentItem(viewModel.getInitialPosition(loaded), false);
            }
            if (presenterMode == PresenterMode.ISSUES) {
                closeWhenUnavailable(loaded);
            }
        }, error -> logger.warn("Could not load the issues to show", error)));
    }

    // an issue deleted (by the auto-cleanup, a logout) or whose storage is gone closes the reader; channel articles,
    // downloaded by the reader itself, are not watched
    private void closeWhenUnavailable(List<BaseIssue> loaded) {
        // Merges the state streams of all loaded issues; firstElement keeps only the first issue
        // that needs an install and then disposes the streams, so finish runs at most once.
        disposables.add(Observable.fromIterable(loaded)
                .flatMap(issue -> issueContentManager.observeIssueState(issue).map(new IssueStateMapper(issue)))
                .filter(NeedsInstallFilter.INSTANCE)
                .map(IssueExtractor.INSTANCE)
                .firstElement()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(issue -> {
                    logger.info(new UnavailableMessage(issue));
                    requireActivity().finish();
                }, error -> logger.warn("Could not follow the states of the issues shown", error)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed and removed in onPause, so links reach this reader only
        // while it is in front.
        actionUrlManager.addActionUrlHandler(this);
    }

    @Override
    public void onPause() {
        actionUrlManager.removeActionUrlHandler(this);
        super.onPause();
    }

    // purple://presenter/issue/previous, /next or /{issue id}: the pager shows that issue
    @Override
    public boolean handleActionUrl(ActionUrl actionUrl) {
        final String url = actionUrl.getUri().toString();
        final int target;
        // Built here but tested only after the previous and next patterns fail, so those two take
        // precedence over an issue id.
        final Matcher issue = PurpleUrlPatterns.presenterIssuePattern.matcher(url);
        if (PurpleUrlPatterns.presenterPreviousIssuePattern.matcher(url).matches()) {
            target = pager.getCurrentItem() - 1;
        } else if (PurpleUrlPatterns.presenterNextIssuePattern.matcher(url).matches()) {
            target = pager.getCurrentItem() + 1;
        } else if (issue.matches()) {
            target = indexOf(issue.group(1));
        } else {
            return false;
        }
        // With 3 issues, previous on page 0 gives -1 and next on page 2 gives 3; an unknown id
        // also gives -1. All are logged, leave the pager where it is, and still count the URL as
        // handled.
        if (target >= 0 && target < issues.size()) {
            pager.setCurrentItem(target);
        } else {
            logger.warn("No issue to show for {}", url);
        }
        return true;
    }

    private int indexOf(String issueId) {
        for (int i = 0; i < issues.size(); i++) {
            // Returns the first issue whose identifier equals the id, or -1 when none does.
            if (issues.get(i).getIdentifier().equals(issueId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onDestroyView() {
        // clear disposes the subscriptions but leaves the composite usable, so a recreated view
        // can add new ones.
        disposables.clear();
        pager = null;
        super.onDestroyView();
    }

    private final class IssuesAdapter extends FragmentStatePagerAdapter {

        IssuesAdapter() {
            // Uses the child fragment manager so the page fragments belong to this fragment; only
            // the page on screen is resumed.
            super(getChildFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment for each position asked for, reading the issue from the shared
            // list.
            return storytellingFragmentFactory.createContentLoaderFragment(issues.get(position));
        }

        @Override
        public int getCount() {
            return issues.size();
        }
    }
}
