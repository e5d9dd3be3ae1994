package com.raltalor.purple.android.app.purple.about;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.util.ActivityUtils;
import com.raltalor.purple.android.commons.util.AndroidUtils;
import com.raltalor.purple.android.commons.view.ViewHelper;

import de.psdev.licensesdialog.model.Notice;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeViewHolder> {

    private final LayoutInflater inflater;

    /**
     * A PublishSubject only delivers to current subscribers, so taps made before anyone subscribes
     * to clicks() are lost.
     */
    private final io.reactivex.subjects.PublishSubject<Notice> clickSubject = io.reactivex.subjects.PublishSubject.create();

    /**
     * The adapter owns this copy, so later changes to the list passed to setNotices do not reach
     * the rows.
     */
    private final List<Notice> notices = new ArrayList<>();

    NoticeAdapter(final Context context) {
        super();
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public NoticeViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return NoticeViewHolder.create(inflater, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull final NoticeViewHolder holder, final int position) {
        final Notice license = notices.get(position);
        holder.bind(license);
        // The listener is replaced on every bind and captures this position's notice, so a
        // recycled row never reports a notice it showed earlier.
        holder.itemView.setOnClickListener((View view) -> {
            onItemClicked(license, view);
        });
    }

    private void onItemClicked(@NonNull final Notice license, @SuppressWarnings("unused") final View view) {
        clickSubject.onNext(license);
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    Observable<Notice> clicks() {
        // hide() returns a plain Observable, so callers cannot cast it back to the subject and
        // emit their own notices.
        return clickSubject.hide();
    }

    /**
     * Clearing and adding replaces all contents; notifyDataSetChanged rebinds every row because no
     * finer change information is tracked.
     */
    public void setNotices(@NonNull final List<Notice> notices) {
        this.notices.clear();
        this.notices.addAll(notices);
        notifyDataSetChanged();
    }

    public static class NoticeViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;

        private final TextView copyrightView;

        private final TextView urlView;

        public static NoticeViewHolder create(LayoutInflater inflater,
            ViewGroup parent) {
            return new NoticeViewHolder(
                inflater.inflate(R.layout.item_license, parent, false));
        }

        NoticeViewHolder(final View itemView) {
            super(itemView);

            this.nameView = (TextView) ViewHelper.findView(itemView, R.id.notice_name);
            this.copyrightView = (TextView) ViewHelper.findView(itemView, R.id.notice_copyright);
            this.urlView = (TextView) ViewHelper.findView(itemView, R.id.notice_url);
            // The underline flag is set once per holder and stays across rebinds.
            this.urlView.setPaintFlags(this.urlView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        void bind(@NonNull final Notice license) {
            final String name = license.getName();
            final String copyright = license.getCopyright();
            final String url = license.getUrl();
            this.nameView.setText(AndroidUtils.fromHtmlSafely(name));
            if (!TextUtils.isEmpty(copyright)) {
                this.copyrightView.setText(AndroidUtils.fromHtmlSafely(copyright));
                this.copyrightView.setVisibility(View.VISIBLE);
            } else {
                this.copyrightView.setVisibility(View.GONE);
            }
            this.urlView.setText(url);
            this.urlView.setOnClickListener((View v) -> {
                openUrl(url, v);
            });
        }

        private void openUrl(@NonNull final String url,
            @SuppressWarnings("unused") final View view) {
            // The cast needs the adapter's inflater context to be an Activity; AppInfoActivity
            // meets this by passing itself to the constructor.
            final Activity activity = (Activity) itemView.getContext();
            ActivityUtils.openCustomTab(activity, url);
        }
    }
}
