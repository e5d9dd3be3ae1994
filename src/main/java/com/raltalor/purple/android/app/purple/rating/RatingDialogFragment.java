package com.raltalor.purple.android.app.purple.rating;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.purple.AppBaseDialogFragment;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.app.config.AppConfig2;

import java.util.HashMap;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import mu.KLogging;

/**
 * Three button dialog asking the user to rate the app in the Play Store or to send feedback by mail.
 * You can create a new instance of the dialog by calling {@link #newInstance()} method.
 */
public final class RatingDialogFragment extends AppBaseDialogFragment {

    public static final String TAG = RatingDialogFragment.class.getSimpleName();

    public static final Companion Companion = new Companion(null);

    public ActionUrlManager actionUrlManager;

    public AppConfig2 appConfigurationManager;

    @Override
    protected void performInjection(PurpleActivityComponent component) {
        Intrinsics.checkParameterIsNotNull(component, "component");
        component.inject(this);
    }

    private HashMap viewCache3;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        Context context = requireContext();
        int titleRes = R.string.app_rating_dialog_title_android;
        Object[] formatArgs = new Object[1];

        AppConfig2 appConfigurationManager = this.appConfigurationManager;
        if (appConfigurationManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appConfigurationManager");
        }
        formatArgs[0] = appConfigurationManager.getAppName();

        builder.setTitle((CharSequence) context.getString(titleRes, formatArgs));

        builder.setPositiveButton(R.string.app_rating_dialog_positive_button_android,
                new DialogInterface.OnClickListener() {

                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {

                        invokeOpenPlayStore(RatingDialogFragment.this);
                    }
                });

        builder.setNegativeButton(R.string.app_rating_dialog_negative_button_android, new DialogInterface.OnClickListener() {

            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                invokeOpenFeedbackMail(RatingDialogFragment.this);
            }
        });

        builder.setNeutralButton(R.string.app_rating_dialog_neutral_button_android,
                new DialogInterface.OnClickListener() {

                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        RatingDialogFragment.this.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        Intrinsics.checkExpressionValueIsNotNull(dialog, "AlertDialog.Builder(requ\u2026ismiss() }\n    }.create()");
        return dialog;
    }

    private void openFeedbackMail() {
        ActionUrlManager actionUrlManager = this.actionUrlManager;

        if (actionUrlManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("actionUrlManager");
        }
        actionUrlManager.handleActionUrl("purple://app/feedback/mail/open");
    }

    private void openPlayStore() {
        Context context = requireContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "requireContext()");
        String packageName = context.getPackageName();
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
        Context context2 = requireContext();
        Intrinsics.checkExpressionValueIsNotNull(context2, "requireContext()");
        for (ResolveInfo resolveInfo : context2.getPackageManager().queryIntentActivities(intent, 0)) {
            if (Intrinsics.areEqual((Object) resolveInfo.activityInfo.applicationInfo.packageName, (Object) "com.android.vending")) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                intent.addFlags(268435456);
                intent.addFlags(2097152);
                intent.addFlags(67108864);
                intent.setComponent(componentName);
                requireContext().startActivity(intent);
                return;
            }
        }

        Companion.getLogger().warn(PlayStoreNotFoundMessage.INSTANCE);
    }

    public static final RatingDialogFragment newInstance() {
        return Companion.newInstance();
    }

    public void clearViewCache() {
        if (viewCache3 != null) {
            viewCache3.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public static final void invokeOpenPlayStore(RatingDialogFragment ratingDialogFragment) {
        ratingDialogFragment.openPlayStore();
    }

    public static final void invokeOpenFeedbackMail(RatingDialogFragment ratingDialogFragment) {
        ratingDialogFragment.openFeedbackMail();
    }

    @Metadata(mv = {1, 1, 16}, d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0005\u001a\u00020\u0006H\u0007R\u0010\u0010\u0003\u001a\u00020\u00048\u0006X\u0087\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0007", d2 = {"Lcom/raltalor/purple/android/app/purple/rating/RatingDialogFragment$Companion;", "Lmu/KLogging;", "()V", "TAG", "", "newInstance", "Lcom/raltalor/purple/android/app/purple/rating/RatingDialogFragment;", "app-purple_release"})
    public static final class Companion extends KLogging {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final RatingDialogFragment newInstance() {
            RatingDialogFragment dialog = new RatingDialogFragment();
            dialog.setArguments(new Bundle());
            return dialog;
        }
    }
}
