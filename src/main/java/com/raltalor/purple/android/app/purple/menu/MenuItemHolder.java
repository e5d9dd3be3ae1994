package com.raltalor.purple.android.app.purple.menu;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.disposables.CompositeDisposable;
import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

@Metadata(mv = {1, 1, 16}, d1 = "\0F\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\b6\u0018\0*\u0006\b\0\u0010\u0001 \u00002\u00020\u0002B\u000f\b\u0002\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\u0002\u0010\u0005J\u0015\u0010\n\u001a\u00020\u000b2\u0006\u0010\f\u001a\u00028\0H\u0017\u00a2\u0006\u0002\u0010\rJ\b\u0010\u000e\u001a\u00020\u000bH\u0007R\u0014\u0010\u0006\u001a\u00020\u0007X\u0080\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\t\u0082\u0001\b\u000f\u0010\u0011\u0012\u0013\u0014\u0015\u0016\u00a8\u0006\u0017", d2 = {"Lcom/raltalor/purple/android/app/purple/menu/MenuItemHolder;", "AppMenuItem", "Landroidx/recyclerview/widget/RecyclerView$ViewHolder;", "itemView", "Landroid/view/View;", "(Landroid/view/View;)V", "disposables", "Lio/reactivex/disposables/CompositeDisposable;", "getDisposables$app_purple_release", "()Lio/reactivex/disposables/CompositeDisposable;", "displayItem", "", "item", "(Ljava/lang/Object;)V", "recycle", "Lcom/raltalor/purple/android/app/purple/menu/DynamicMenuItemHolder;", "Lcom/raltalor/purple/android/app/purple/menu/SearchMenuItemHolder;", "Lcom/raltalor/purple/android/app/purple/menu/StatusBarSpacerMenuItemHolder;", "Lcom/raltalor/purple/android/app/purple/menu/SeparatorMenuItemHolder;", "Lcom/raltalor/purple/android/app/purple/menu/ImageMenuItemHolder;", "Lcom/raltalor/purple/android/app/purple/menu/TopPlaceholderMenuItemHolder;", "Lcom/raltalor/purple/android/app/purple/menu/SettingsMenuItemHolder;", "Lcom/raltalor/purple/android/app/purple/menu/ShowCurrentIssueMenuItemHolder;", "app-purple_release"})
public abstract class MenuItemHolder<AppMenuItem> extends RecyclerView.ViewHolder {

    private final CompositeDisposable disposables = new CompositeDisposable();

    protected MenuItemHolder(View view) {
        super(view);
    }

    // Entry point for the subclasses of this sealed hierarchy.
    public MenuItemHolder(View view, DefaultConstructorMarker marker) {
        this(view);
    }

    public final CompositeDisposable getDisposables() {
        return this.disposables;
    }

    public void displayItem(AppMenuItem appmenuitem) {
        this.disposables.clear();
    }

    public final void recycle() {
        this.disposables.clear();
    }
}
