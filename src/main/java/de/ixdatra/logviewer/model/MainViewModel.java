/*
 * Holds the state of the main view: the resource bundle for the system locale, the open tabs with
 * an object attached to each, the list of tabs and the type of the selected tab.
 */
package de.ixdatra.logviewer.model;

import de.ixdatra.logviewer.ApplicationConstants;
import de.ixdatra.logviewer.util.ETabType;
import de.ixdatra.logviewer.util.LocaleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.scene.control.Tab;

    public class MainViewModel {
        
    /////////////////////////////
    // ATTRIBUTES
    /////////////////////////////
    
    private ResourceBundle bundle;
    private Map<Tab, Object> openTabs;
    private List<Tab> tabs;
    private ETabType selectedTabType;

    /////////////////////////////////////
    // GETTER AND SETTER
    /////////////////////////////////////
    
    public MainViewModel() {
        // Loaded once here; getBundle throws MissingResourceException if no bundle exists at that
        // path.
        this.bundle = ResourceBundle.getBundle(ApplicationConstants.RESOUCEBUNDLE_PATH, LocaleUtil.getSystemLocale());
        this.openTabs = new HashMap<>();
        this.tabs = new ArrayList<>();
        // Stays null until a tab type is selected.
        this.selectedTabType = null;
    }

    /**
     * Returns the live map, so callers that change it change the model's state.
     */
    public Map<Tab, Object> getOpenTabs() {
        return openTabs;
    }

    public void setOpenTabs(Map<Tab, Object> openTabs) {
        this.openTabs = openTabs;
    }
    
    public ResourceBundle getBundle() {
        return bundle;
    }

    public void setBundle(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    public List<Tab> getTabs() {
        return tabs;
    }

    public void setTabs(List<Tab> tabs) {
        this.tabs = tabs;
    }

    public ETabType getSelectedTabType() {
        return selectedTabType;
    }

    public void setSelectedTabType(ETabType selectedTabType) {
        this.selectedTabType = selectedTabType;
    }
}
