package com.raltalor.purple.android.app.purple;

import android.text.TextUtils;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.raltalor.purple.android.app.MenuItemsHost;
import com.raltalor.purple.android.app.menu.AppMenuEntry;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps track of the current user roles and decides which menu entries they may see.
 */
public class UserRolesManager implements MenuItemsHost {

    /**
     * The logger instance of this class.
     */
    private static final Logger logger = LoggerFactory.getLogger(UserRolesManager.class);

    /**
     * A pattern to check for "permitAll".
     */
    protected static final Pattern permitAllPattern = Pattern.compile("permitAll");

    /**
     * A pattern to check for "hasRole()".
     */
    protected static final Pattern hasRolePattern = Pattern.compile("hasRole+\\('(.*?)'\\)");

    /**
     * A pattern to check for "hasAnyRole()".
     */
    protected static final Pattern hasAnyRolePattern = Pattern.compile("hasAnyRole+\\('(.*?)'\\)");

    /**
     * A list of current user roles.
     */
    private final List<String> userRoles = new ArrayList<>();

    /**
     * The simple preferences instance for local storage.
     */
    private final PersistentDataService preferences;

    /**
     * The menu controller to notify changes to.
     */
    private final NavigationRepository menuManager;

    /**
     * A list of listeners that want to receive information on item changes.
     */
    private final Set<ItemsCallback> listeners;

    /**
     * Public constructor, that initializes internal states.
     *
     * @param preferences the simple preferences to use
     * @param menuManager the menu controller to notify
     */
    public UserRolesManager(PersistentDataService preferences, NavigationRepository menuManager) {
        this.preferences = preferences;
        this.menuManager = menuManager;

        listeners = new HashSet<>();

        // Roles are persisted as one comma-joined string, and with nothing stored the user starts
        // as ROLE_ANONYMOUS. An empty stored string yields a single empty role. Registering the
        // filter here means menu filtering uses the restored roles from the start.
        userRoles.addAll(Splitter.on(',').splitToList(this.preferences.restore("PREF_USER_ROLES", "ROLE_ANONYMOUS")));
        menuManager.addFilter(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setItems(List<String> items) {
        // A null or empty list falls back to ROLE_ANONYMOUS, so the list is never empty
        // afterwards. Listeners and the menu see the new roles before they are persisted.
        userRoles.clear();
        if (items != null && !items.isEmpty()) {
            userRoles.addAll(items);
        } else {
            userRoles.addAll(Collections.singletonList("ROLE_ANONYMOUS"));
        }
        logger.debug("New user roles: {}", userRoles);
        notifyListeners();

        preferences.store("PREF_USER_ROLES", Joiner.on(',').join(userRoles));
    }

    @Override
    public boolean isHidden(AppMenuEntry entry) {
        if (!isAllowed(userRoles, entry.getAccess())) {
            return true;
        }
        return false;
    }

    /**
     * Notifies the callback listeners and the menu controller of changes.
     */
    private void notifyListeners() {
        // Iterating over a copy lets a callback add or remove listeners without a
        // ConcurrentModificationException. Callbacks still receive the live role list.
        Set<ItemsCallback> listenersCopy = new HashSet<>(listeners);
        for (ItemsCallback callback : listenersCopy) {
            callback.onItemsChanged(userRoles);
        }
        menuManager.reset();
    }

    /**
     * Checks if a menu entry is allowed to be shown with the roles currently set.
     *
     * @param userRoles    the user roles currently selected
     * @param roleMetadata the roles that the entry is permitted to view
     * @return true if allowed and false if not allowed
     */
    private static boolean isAllowed(List<String> userRoles, String roleMetadata) {
        // Rules apply in this order. An empty value means visible. "hasRole('A,B')" needs every
        // role and "hasAnyRole('A,B')" needs one. Exactly "permitAll" allows everyone. Any other
        // text is a plain list needing one match. With roles [A], hasRole('A,B') hides the entry
        // while hasAnyRole('A,B') shows it.
        if (TextUtils.isEmpty(roleMetadata)) {
            return true;
        }
        Matcher hasRoleMatcher = hasRolePattern.matcher(roleMetadata);
        if (hasRoleMatcher.matches()) {
            return matchesRoles(userRoles, hasRoleMatcher.group(1), false);
        }
        Matcher hasAnyRoleMatcher = hasAnyRolePattern.matcher(roleMetadata);
        if (hasAnyRoleMatcher.matches()) {
            return matchesRoles(userRoles, hasAnyRoleMatcher.group(1), true);
        }
        Matcher permitAllMatcher = permitAllPattern.matcher(roleMetadata);
        if (permitAllMatcher.matches()) {
            return true;
        }
        return matchesRoles(userRoles, roleMetadata, true);
    }

    /**
     * Checks if the user roles matches the allowed strings by splitting the user roles into parts and matching it to the allowed parts.
     *
     * @param userRoles    the roles of the user
     * @param roleMetadata the data of allowed roles
     * @param matchAny     a flag if only one match is sufficient or all roles must match
     * @return true if allowed and false if not allowed
     */
    private static boolean matchesRoles(List<String> userRoles, String roleMetadata, boolean matchAny) {
        // Allowed names are trimmed, while user roles are compared as stored, case-sensitively.
        Iterable<String> allowedRoles = Splitter.on(',').trimResults().split((CharSequence) roleMetadata);
        for (String role : allowedRoles) {
            if (userRoles.contains(role) && matchAny) {
                return true;
            } else if (!userRoles.contains(role) && !matchAny) {
                return false;
            }
        }
        // Reached only when the loop did not decide. It returns true if every role was found in
        // all-mode, and false if none was found in any-mode.
        return !matchAny;
    }
}
