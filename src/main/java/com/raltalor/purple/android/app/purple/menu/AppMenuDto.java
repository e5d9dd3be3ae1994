package com.raltalor.purple.android.app.purple.menu;

import com.raltalor.purple.android.app.menu.NavigationContainer;
import com.raltalor.purple.android.commons.bundle.Navigation;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The navigation file of the app resources: its navigations (the one of type "app_menu" fills the menu), header and footer.
 */
@Root(strict = false)
public class AppMenuDto {

    /**
     * strict = false lets unknown elements pass. A file without navigation elements leaves this
     * list empty rather than null. Header and footer stay null when absent.
     */
    @ElementList(entry = "navigation", inline = true, required = false)
    private List<Navigation> navigation = new ArrayList<>();

    @Element(name = "header", required = false)
    private NavigationContainer header;

    @Element(name = "footer", required = false)
    private NavigationContainer footer;

    public List<Navigation> getNavigation() {
        return navigation;
    }

    public NavigationContainer getHeader() {
        return header;
    }

    public NavigationContainer getFooter() {
        return footer;
    }
}
