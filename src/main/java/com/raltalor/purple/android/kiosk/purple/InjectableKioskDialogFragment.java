package com.raltalor.purple.android.kiosk.purple;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.raltalor.purple.android.commons.PurpleBaseDialogFragment;

import java.util.HashMap;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

@Metadata(mv = {1, 1, 16}, d1 = {"\0&\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0003\b&\u0018\u00002\u00020\u0001B\u000f\u0012\b\b\u0002\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0010\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\bH\u0002J\u0010\u0010\t\u001a\u00020\n2\u0006\u0010\u0007\u001a\u00020\bH\u0016J\u0010\u0010\u000b\u001a\u00020\n2\u0006\u0010\u0007\u001a\u00020\bH\u0014J\u0010\u0010\u000b\u001a\u00020\n2\u0006\u0010\f\u001a\u00020\u0006H$R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\r"}, d2 = {"Lcom/raltalor/purple/android/kiosk/purple/KioskBaseDialogFragment;", "Lcom/raltalor/purple/android/commons/PurpleBaseDialogFragment;", "needsInjection", "", "(Z)V", "getKioskContextActivityComponent", "Lcom/raltalor/purple/android/kiosk/purple/PurpleKioskContextActivityComponent;", "context", "Landroid/content/Context;", "onAttach", "", "performInjection", "component", "app-purple_release"})
public abstract class InjectableKioskDialogFragment extends PurpleBaseDialogFragment {
    private final boolean needsInjection;
    private HashMap cache;

    private final PurpleKioskContextActivityComponent findInjectionComponent(Context context) {
        Fragment parent = getParentFragment();
        if (parent instanceof HasPurpleKioskActivityComponent) {
            return ((HasPurpleKioskActivityComponent) parent).getPurpleKioskContextActivityComponent();
        } else if (context instanceof HasPurpleKioskActivityComponent) {
            return ((HasPurpleKioskActivityComponent) context).getPurpleKioskContextActivityComponent();
        } else {
            StringBuilder message = (new StringBuilder()).append("Unknown parent fragment or context for ");
            Package classPackage = this.getClass().getPackage();
            String packageName;
            if (classPackage != null) {
                packageName = classPackage.getName();
            } else {
                packageName = null;
            }

            throw new IllegalStateException(message.append(packageName == null ? "" : packageName).append('.').append(this.getClass().getSimpleName()).append(": ").append(parent).append(" / ").append(context).toString());
        }
    }

    protected abstract void injectComponent(PurpleKioskContextActivityComponent component);

    @Override
    public void onAttach(Context context) {
        if (this.needsInjection) {
            this.performInjection(context);
        }

        super.onAttach(context);
    }

    protected void performInjection(Context context) {
        PurpleKioskContextActivityComponent component = this.findInjectionComponent(context);
        this.injectComponent(component);
    }

    public InjectableKioskDialogFragment(boolean needsInjection) {
        this.needsInjection = needsInjection;
    }

    // Applies the default value of needsInjection when bit 0 of the mask is set.
    public InjectableKioskDialogFragment(boolean needsInjection, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? true : needsInjection);
    }

    public InjectableKioskDialogFragment() {
        this(false, 1, (DefaultConstructorMarker) null);
    }

    public void clearCache() {
        if (this.cache != null) {
            this.cache.clear();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.clearCache();
    }
}
