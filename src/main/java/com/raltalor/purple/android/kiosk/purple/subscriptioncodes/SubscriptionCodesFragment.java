/*
 * Lets the user enter subscription codes, submits them to the kiosk code service, and shows the
 * stored codes newest first, each with a delete button. onViewCreated wires the input, its filters
 * and the add button, and registers a service listener. onStart loads the optional issue to decide
 * whether the whole section is shown, tells the parent fragment, and rebuilds the list. submitCode
 * starts an add request behind a loading overlay. SubscriptionCodeListener later hides the
 * overlay, shows the invalid-code dialog or an error toast, and rebuilds the list. Two shared
 * flags, skipNextEvent and pendingDeleteCode, tell those callbacks whether to ignore an event or
 * treat it as the result of a deletion.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptioncodes;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.common.base.Optional;
import com.raltalor.purple.android.app.ActionBarConfig;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.color.ColorUtils;
import com.raltalor.purple.android.commons.connectivity.ConnectivityListener;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.connectivity.NetworkType;
import com.raltalor.purple.android.commons.DialogResultListener;
import com.raltalor.purple.android.commons.util.ActivityUtils;
import com.raltalor.purple.android.commons.util.FragmentTransactions;
import com.raltalor.purple.android.kiosk.KioskPurchasesManagerListenerAdapter;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.SubscriptionCode;
import com.raltalor.purple.android.kiosk.purple.DeleteSubscriptionCodeDialogFragment;
import com.raltalor.purple.android.kiosk.purple.FragmentResultListener;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskContextActivityComponent;
import com.raltalor.purple.android.kiosk.purple.KioskConfiguration;
import com.raltalor.purple.android.kiosk.purple.KioskEmptyHolder;
import com.raltalor.purple.android.kiosk.purple.KioskSyncManager;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskBaseFragment;
import com.raltalor.purple.android.kiosk.purple.SubscriptionCodeDuplicateDialogFragment;
import com.raltalor.purple.android.kiosk.purple.SubscriptionCodeInvalidDialogFragment;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment for input of subscription codes and controlling active subscription codes.
 */
public class SubscriptionCodesFragment extends PurpleKioskBaseFragment implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, ConnectivityListener, DialogResultListener {

    /**
     * Package-visible logger used by the inner listener for debug traces and by logLoadError for
     * load failures.
     */
    static final Logger LOGGER = LoggerFactory.getLogger(SubscriptionCodesFragment.class);

    /**
     * Argument key, stored only when newInstance receives a non-null issue ID.
     */
    private static final String ARG_ISSUE_ID = "ARG_ISSUE_ID";

    /**
     * One listener instance kept for the fragment's lifetime, so the object removed in
     * onCustomDestroyView is the same one added in onViewCreated.
     */
    private final SubscriptionCodeListener listener = new SubscriptionCodeListener();

    /**
     * Injected; onStart uses it to look up the issue for issueId.
     */
    KioskSyncManager issueRepository;

    /**
     * Injected; supplies the print-subscription and coupon flags that decide whether the code
     * section is visible.
     */
    KioskConfiguration subscriptionState;

    /**
     * Injected store of subscription codes; it adds and removes codes and reports outcomes to the
     * listener.
     */
    KioskService codeStore;

    /**
     * Injected; registered in onResume and removed in onPause, and its connected state gates the
     * add button.
     */
    ConnectivityService connectivityMonitor;

    /**
     * Holds the issue subscription made in onStart, so onStop can drop it before its callback
     * touches views.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Holds one inflated row per stored code, each tagged with its upper-case code so
     * onDialogResult can find it.
     */
    private ViewGroup codeListContainer;

    /**
     * Whole code section, set to GONE when neither coupons nor subscriptions are available.
     */
    private ViewGroup container;

    EditText codeInput;

    Button addButton;

    /**
     * Shown while an add request is pending; tapping it hides it and sets skipNextEvent.
     */
    View loadingOverlay;

    private LayoutInflater inflater;

    private ImageView iconView;

    /**
     * Set by deleteCode and cleared by the next onCodeActivated, so that callback treats the event
     * as the result of a deletion.
     */
    String pendingDeleteCode;

    /**
     * Set when the user dismisses the loading overlay. The next service callback of any kind is
     * then swallowed and resets it.
     */
    boolean skipNextEvent;

    /**
     * Stays null when no issue ID was given, and is passed to getIssueById as is.
     */
    private String issueId;

    public SubscriptionCodesFragment() {
        super(true);
    }

    /**
     * A factory method that creates a new instance of this fragment.
     *
     * @param issueId the optional ID of an issue to be associated with the codes.
     * @return A new instance of fragment SubscriptionCodesFragment.
     */
    public static SubscriptionCodesFragment newInstance(final String issueId) {
        // Arguments are always set, even as an empty bundle, so onCreate finds a non-null bundle
        // for instances built here.
        final SubscriptionCodesFragment fragment = new SubscriptionCodesFragment();
        Bundle args = new Bundle();
        if (issueId != null) {
            args.putString(ARG_ISSUE_ID, issueId);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void performInjection(PurpleKioskContextActivityComponent component) {
        // Hands this fragment to the component so the injected fields are filled.
        component.inject(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(getActivity());
        final Bundle args = getArguments();
        // The key is present only if a non-null ID was passed; otherwise issueId stays null.
        if (args.containsKey(ARG_ISSUE_ID)) {
            issueId = args.getString(ARG_ISSUE_ID);
        }
    }

    @Override
    protected View onCustomCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kiosk_subscription_codes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        container = view.findViewById(R.id.container_subscription_codes);
        codeListContainer = view.findViewById(R.id.container_subscription_codes_list);
        iconView = view.findViewById(R.id.img_subscription_codes_icon);
        // Tints the icon's drawable with the kiosk icon color and puts the tinted copy back.
        final Drawable icon = ColorUtils.tint(getContext(), iconView.getDrawable(), R.color.kiosk_subscription_codes_icon_foreground_color);
        iconView.setImageDrawable(icon);
        codeInput = view.findViewById(R.id.edit_subscription_code);
        codeInput.addTextChangedListener(this);
        codeInput.setOnEditorActionListener(this);
        codeInput.setOnFocusChangeListener(this);
        // Turns off keyboard suggestions for the code field.
        codeInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        final InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(255);
        final InputFilter allCapsFilter = new InputFilter.AllCaps();
        final SubscriptionCodeInputFilter codeFilter = new SubscriptionCodeInputFilter();
        // Filters run in array order: the 255-character cap first, then conversion to capitals,
        // then the code-specific filter.
        codeInput.setFilters(new InputFilter[]{
                lengthFilter, allCapsFilter, codeFilter
        });
        addButton = view.findViewById(R.id.btn_add_subscription_code);
        addButton.setOnClickListener(this);
        // Starts disabled for an empty field; onTextChanged and the connectivity callbacks update
        // it later.
        if (codeInput.getText().toString().isEmpty()) {
            addButton.setEnabled(false);
        }
        loadingOverlay = view.findViewById(R.id.overlay_loading);
        loadingOverlay.setOnClickListener(this);
        // Registered here and removed in onCustomDestroyView, so service callbacks only arrive
        // while the view exists.
        codeStore.addListener(listener);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Mapping to Optional with an absent default makes a missing issue still emit once, where
        // it counts as available.
        final Maybe<Optional<Issue>> issueSingle = issueRepository.getIssueById(issueId)
                .map(Optional::of)
                .defaultIfEmpty(Optional.absent());

        disposables.add(issueSingle
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((final Optional<Issue> issueOptional) -> {
                    boolean issueIsAvailableInKiosk;
                    if (issueOptional.isPresent()) {
                        issueIsAvailableInKiosk = !issueOptional.get().getPublication().isHideInNativeKiosk();
                    } else {
                        issueIsAvailableInKiosk = true;
                    }
                    // Example: print subscription enabled, but the issue's publication is hidden
                    // in the native kiosk, gives false; with coupons disabled as well,
                    // areCodesAvailable is false and the section is hidden.
                    boolean subscriptionIsAvailableInKiosk = subscriptionState.isPrintSubscriptionEnabled() && issueIsAvailableInKiosk;
                    boolean areCodesAvailable = subscriptionState.isKioskCouponsEnabled() || subscriptionIsAvailableInKiosk;
                    // The container is null once the view has been destroyed.
                    if (container != null) {
                        container.setVisibility(areCodesAvailable ? View.VISIBLE : View.GONE);
                    }
                    Fragment fragment = getParentFragment();
                    // The parent receives the availability result only if it implements
                    // FragmentResultListener.
                    if (fragment instanceof FragmentResultListener) {
                        ((FragmentResultListener) fragment).onFragmentResult(SubscriptionCodesFragment.this, areCodesAvailable);
                    }
                    // The list is rebuilt after every successful load.
                    refreshCodeList();
                }, SubscriptionCodesFragment::logLoadError));
    }

    private static void logLoadError(final Throwable throwable) throws Exception {
        // Logs the message and the full throwable at warn level; the section's visibility is left
        // as it was.
        LOGGER.warn("Could not load subscription codes: {}", throwable.getMessage(), throwable);
    }

    @Override
    public void onResume() {
        super.onResume();
        connectivityMonitor.addListener(this);
    }

    @Override
    public void onPause() {
        connectivityMonitor.removeListener(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        // clear disposes the current subscriptions but keeps the composite usable, so the next
        // onStart can add to it again.
        disposables.clear();
        super.onStop();
    }

    @Override
    protected void onCustomDestroyView() {
        super.onCustomDestroyView();
        // Unregisters first, so listener callbacks cannot reach the views that are released below.
        codeStore.removeListener(listener);
        container = null;
        codeListContainer = null;
        iconView = null;
        if (codeInput != null) {
            codeInput.addTextChangedListener(null);
            codeInput.setOnEditorActionListener(null);
            codeInput.setOnFocusChangeListener(null);
            codeInput = null;
        }
        if (addButton != null) {
            addButton.setOnClickListener(null);
            addButton = null;
        }
        if (loadingOverlay != null) {
            loadingOverlay.setOnClickListener(null);
            loadingOverlay = null;
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Drops the existing rows and inflates them again for the new configuration.
        codeListContainer.removeAllViews();
        refreshCodeList();
    }

    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        if (id == R.id.btn_add_subscription_code) {
            // A fresh submission clears any earlier skip request, so this request's result is
            // handled.
            skipNextEvent = false;
            if (codeInput != null) {
                submitCode(codeInput.getText().toString().trim());
            }
        }
        if (id == R.id.overlay_loading) {
            // The user gave up waiting, so the pending request's eventual callback will be
            // ignored.
            skipNextEvent = true;
            if (loadingOverlay != null) {
                loadingOverlay.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
        // Nothing to do
    }

    @Override
    public void onTextChanged(final CharSequence s, final int i, final int i1, final int i2) {
        if (addButton != null) {
            // Example: typing "  " leaves the trimmed text empty, so the button stays disabled;
            // "AB" enables it only while connected.
            addButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()) && connectivityMonitor.isConnected());
        }
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        // Nothing to do
    }

    @Override
    public boolean onEditorAction(final TextView input, final int actionId, final KeyEvent keyEvent) {
        // A hardware Enter key counts only on key-up, so one press submits once.
        final boolean isKeyboardEnabledForPhysicalButton =
                keyEvent != null &&
                keyEvent.getAction() == KeyEvent.ACTION_UP
                && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        // The Send action or Enter is reported as handled even when nothing is submitted, which
        // consumes the event.
        final boolean handled = (actionId == EditorInfo.IME_ACTION_SEND) || isKeyboardEnabledForPhysicalButton;
        String value = input.getText().toString();
        String codeValue = value.trim();

        final boolean enabled = addButton != null && addButton.isEnabled();

        // Requiring the add button to be enabled makes the keyboard path follow the same emptiness
        // and connectivity rules as a tap.
        if (handled && !TextUtils.isEmpty(codeValue) && enabled) {
            submitCode(value);
        }
        return handled;
    }

    @Override
    public void onDialogResult(DialogFragment dialog, final int which) {
        // Only the positive button of the delete dialog removes the code; any other result is
        // ignored.
        if (dialog instanceof DeleteSubscriptionCodeDialogFragment &&
            which == Dialog.BUTTON_POSITIVE) {
            final String code = ((DeleteSubscriptionCodeDialogFragment) dialog).getSubscriptionCode();
            deleteCode(code);
            final View codeViewToRemove;
            final ViewGroup codeList = codeListContainer;
            // Rows are tagged with the code, so the matching row is removed directly without
            // rebuilding the list.
            if (codeList != null && (codeViewToRemove = codeList.findViewWithTag(code)) != null) {
                codeList.removeView(codeViewToRemove);
                updateListVisibility();
            }
        }
    }

    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        // The soft keyboard is hidden when the field loses focus and the fragment is still
        // attached.
        if (!hasFocus) {
            final FragmentActivity activity = getActivity();
            if (activity != null) {
                ActivityUtils.hideSoftInput(activity, view);
            }
        }
    }

    @Override
    public void onConnected(NetworkType networkType) {
        if (codeInput != null && addButton != null) {
            // On reconnect, the button is enabled only if the field holds non-blank text.
            addButton.setEnabled(!TextUtils.isEmpty(codeInput.getText().toString().trim()));
        }
    }

    @Override
    public void onDisconnected() {
        if (addButton != null) {
            // With no connection the button is disabled whatever the field holds.
            addButton.setEnabled(false);
        }
    }

    private void submitCode(final String value) {
        // The code is upper-cased with the root locale and trimmed, so "  abc " becomes "ABC";
        // blank input does nothing.
        String code = value.toUpperCase(Locale.ROOT).trim();
        if (!TextUtils.isEmpty(code)) {
            // Duplicate check against the stored codes: a new code is sent with the overlay shown,
            // while an existing one opens the duplicate dialog instead.
            if (!SubscriptionCode.containsCode(codeStore.getSubscriptionCodes(), code)) {
                codeStore.addSubscriptionCode(new SubscriptionCode(code));
                loadingOverlay.setVisibility(View.VISIBLE);
            } else {
                SubscriptionCodeDuplicateDialogFragment.newInstance().show(getChildFragmentManager(), SubscriptionCodeDuplicateDialogFragment.TAG);

            }
            // The keyboard is hidden after either outcome.
            final FragmentActivity activity = getActivity();
            if (activity != null) {
                ActivityUtils.hideSoftInput(activity);
            }
        }
    }

    /**
     * Rebuilds the list with the stored codes, sorted.
     */
    void refreshCodeList() {
        if (codeListContainer != null) {
            codeListContainer.removeAllViews();
            // Sorts a copy, so the store's own list is not reordered.
            final List<SubscriptionCode> codeList = new ArrayList<>(codeStore.getSubscriptionCodes());
            Collections.sort(codeList, new SubscriptionCode.NewestFirstComparator());
            final int viewIndex = 0;
            // Rows are appended in sorted order, newest first.
            for (int i = 0, n = codeList.size(); i < n; i++) {
                final SubscriptionCode code = codeList.get(i);
                addCodeView(viewIndex + i, code.getCode());
            }
            updateListVisibility();
        }
    }

    /**
     * Should be invoked whenever something in the list changes to keep its visibility consistent.
     */
    private void updateListVisibility() {
        final ViewGroup codeListContainer = this.codeListContainer;
        if (codeListContainer != null) {
            // The list is hidden when it has no rows and shown otherwise.
            codeListContainer.setVisibility(codeListContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Appends a view for the given code to the list.
     *
     * @param index The position of the code in the sorted list.
     * @param code  The code to add.
     */
    private void addCodeView(final int index, final String code) {
        final ViewGroup container = this.codeListContainer;
        if (container != null) {
            final View codeView = inflater.inflate(R.layout.inc_kiosk_subscription_code, container, false);
            // Tag and label use the upper-case form, matching the tag lookup in onDialogResult.
            final String upperCode = code.toUpperCase(Locale.ROOT);
            final View codeContainer = codeView;
            codeContainer.setTag(upperCode);
            final TextView textView = codeContainer.findViewById(R.id.txt_subscription_code);
            textView.setText(upperCode);
            final ImageButton button = codeContainer.findViewById(R.id.btn_delete_subscription_code);
            // The delete button only asks for confirmation; removal happens in onDialogResult.
            button.setOnClickListener((final View view) -> confirmRemove(upperCode, view));
            container.addView(codeContainer);
        }
    }

    /**
     * Shows a confirmation dialog.
     *
     * @param code      The code to remove.
     * @param codeView The clicked delete button.
     */
    private void confirmRemove(final String code, final View codeView) {
        // The dialog is added under its TAG through addFragmentIfAbsent, which is handed a
        // supplier that builds it.
        FragmentTransactions.addFragmentIfAbsent(getChildFragmentManager(), DeleteSubscriptionCodeDialogFragment.TAG, () -> createConfirmDialog(code));
    }

    private static DialogFragment createConfirmDialog(final String code) {
        return DeleteSubscriptionCodeDialogFragment.newInstance(code);
    }


    /**
     * Remembers the code as pending deletion and removes it from the store.
     */
    private void deleteCode(final String code) {
        // Recorded before the removal call, so an activation callback caused by the removal
        // already sees it.
        pendingDeleteCode = code;
        codeStore.removeSubscriptionCode(new SubscriptionCode(code));
    }

    @Override
    public ActionBarConfig getActionBarConfig() {
        // Returns null, so this fragment supplies no action bar configuration.
        return null;
    }


    /**
     * Receives the code service's outcomes and updates the overlay, the dialogs and the list
     * accordingly.
     */
    private class SubscriptionCodeListener extends KioskPurchasesManagerListenerAdapter {

        @Override
        public void onCodeActivated() {
            LOGGER.debug("onSubscriptionCodeActivated");
            // An event the user stopped waiting for is dropped once, and the flag is reset.
            if (skipNextEvent) {
                skipNextEvent = false;
                return;
            }
            if (codeInput == null) {
                return;
            }
            String code = codeInput.getText().toString().trim();
            // Example: with no pending deletion and "ABC" in the field, this is an add result; if
            // "ABC" is not among the stored codes, the invalid dialog opens.
            boolean isDeletingCode = !TextUtils.isEmpty(pendingDeleteCode) || TextUtils.isEmpty(code);
            if (!isDeletingCode) {
                boolean hasCode = SubscriptionCode.containsCode(codeStore.getSubscriptionCodes(), code);
                if (!hasCode) {
                    FragmentTransactions.addFragmentIfAbsent(SubscriptionCodesFragment.this.getChildFragmentManager(), SubscriptionCodeInvalidDialogFragment.TAG, SubscriptionCodeInvalidDialogFragment::newInstance);
                }
            } else if (!TextUtils.isEmpty(pendingDeleteCode)) {
                // A deletion has now completed, so the marker is cleared.
                pendingDeleteCode = null;
            }
            // Whatever the case, the field is cleared, the list rebuilt and the overlay hidden.
            codeInput.getText().clear();
            refreshCodeList();
            if (loadingOverlay != null) {
                loadingOverlay.setVisibility(View.GONE);
            }
            // A KioskEmptyHolder is posted on the inherited event bus after each handled
            // activation.
            mEventBus.post(new KioskEmptyHolder());
        }

        @Override
        public void onCodeRejected() {
            if (skipNextEvent) {
                skipNextEvent = false;
                return;
            }
            // A rejected code opens the invalid-code dialog and hides the overlay.
            FragmentTransactions.addFragmentIfAbsent(SubscriptionCodesFragment.this.getChildFragmentManager(), SubscriptionCodeInvalidDialogFragment.TAG, SubscriptionCodeInvalidDialogFragment::newInstance);
            if (loadingOverlay != null) {
                loadingOverlay.setVisibility(View.GONE);
            }
        }

        @Override
        public void onServerError() {
            if (skipNextEvent) {
                skipNextEvent = false;
                return;
            }
            // A server error shows a long toast instead of a dialog.
            Toast.makeText(SubscriptionCodesFragment.this.getActivity(), R.string.subscription_code_unexpected_server_error_android, Toast.LENGTH_LONG).show();
            if (loadingOverlay != null) {
                loadingOverlay.setVisibility(View.GONE);
            }
        }
    }
}
