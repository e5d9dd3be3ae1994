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

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.presenter.ScreenPresenter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The presenter's screen: one content loader fragment per content the reader was opened with, side by side in a pager.
 */
public class MultiIssueContentPresenterFragment extends StorytellingPresenterBaseFragment {

    private static final Logger logger = LoggerFactory.getLogger(MultiIssueContentPresenterFragment.class);

    StorytellingFragmentFactory storytellingFragmentFactory;
    NavigationRepository appMenuManager;
    ActionUrlManager actionUrlManager;
    PresenterMode presenterMode;
    IssueContentManager issueContentManager;
    GenericViewModelFactory<MultiIssueContentPresenterViewModel> viewModelFactory;

    private MultiIssueContentPresenterComponent multiIssueContentPresenterComponent;

    private final CompositeDisposable disposables = new CompositeDisposable();

    private final List<BaseIssue> issues = new ArrayList<>();

    private ViewPager pager;

    @Override
    protected void performInjection(Context context) {
        final ScreenPresenter screenPresenter = (ScreenPresenter) requireActivity();
        final HasPresenterComponent presenter = (HasPresenterComponent) screenPresenter.getPresenterFacade().getPresenter();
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
        pager = new ViewPager(inflater.getContext());
        pager.setId(R.id.pager_presenter_issues);
        return pager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final MultiIssueContentPresenterViewModel viewModel = new ViewModelProvider(this, viewModelFactory).get(MultiIssueContentPresenterViewModel.class);
        disposables.add(viewModel.loadIssues().subscribe(loaded -> {
            issues.clear();
            issues.addAll(loaded);
            pager.setAdapter(new IssuesAdapter());
            if (savedInstanceState == null) {
                pager.setCurrentItem(viewModel.getInitialPosition(loaded), false);
            }
        }, error -> logger.warn("Could not load the issues to show", error)));
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        pager = null;
        super.onDestroyView();
    }

    private final class IssuesAdapter extends FragmentStatePagerAdapter {

        IssuesAdapter() {
            super(getChildFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return storytellingFragmentFactory.createContentLoaderFragment(issues.get(position));
        }

        @Override
        public int getCount() {
            return issues.size();
        }
    }
}
