/*
 * Spinner adapter showing one row per IssueFilter: a publication filter shows its publication's
 * display name, a MyIssues filter the my-issues string, and any other filter the all-issues
 * string. setFilters replaces the rows and setSelectedFilter records the current choice; both
 * refresh the spinner, and the selection affects only the highlighted row of the open drop-down.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltalor.purple.android.app.purple.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The toolbar's filter of the issue list: all issues, my issues and one entry per publication.
 */
class PublicationsSpinnerAdapter extends BaseAdapter {

    private final Context context;

    private final List<IssueFilter> filters = new ArrayList<>();

    private IssueFilter selectedFilter;

    PublicationsSpinnerAdapter(final Context context) {
        this.context = context;
    }

    /**
     * Copies the given entries into its own list, so later changes to the caller's list do not
     * show until this is called again.
     */
    void setFilters(final List<IssueFilter> filters) {
        this.filters.clear();
        this.filters.addAll(filters);
        notifyDataSetChanged();
    }

    void setSelectedFilter(final IssueFilter selectedFilter) {
        this.selectedFilter = selectedFilter;
        notifyDataSetChanged();
    }

    IssueFilter getFilter(final int position) {
        return filters.get(position);
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public Object getItem(final int position) {
        return filters.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Row ids are just positions, so they change whenever setFilters reorders the list.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        return textView(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        final TextView view = textView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
        // Highlights the row whose filter equals the selected one, judged by the filter's own
        // equals.
        view.setSelected(filters.get(position).equals(selectedFilter));
        return view;
    }

    private TextView textView(final int position, final View convertView, final ViewGroup parent, final int layout) {
        // Reuses the recycled view when there is one and otherwise inflates the given layout; the
        // cast relies on both platform spinner layouts having a TextView root.
        final TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false));
        view.setText(title(filters.get(position)));
        return view;
    }

    private String title(final IssueFilter filter) {
        if (filter instanceof IssueFilter.PublicationIssues) {
            return ((IssueFilter.PublicationIssues) filter).getPublication().getDisplayName();
        }
        // Any filter that is neither PublicationIssues nor MyIssues falls through to the
        // all-issues title.
        return context.getString(filter instanceof IssueFilter.MyIssues ? R.string.kiosk_my_issues : R.string.kiosk_all_issues);
    }
}
