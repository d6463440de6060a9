/*
 * Holds the display settings for one page: drawer and toolbar switches, legacy web view, web page
 * and deeplink flags, background color, title, web URL, two bottom-bar lists and a show flag, a
 * widget list, and raw JSON for toolbar properties and the fab. By default the drawer and toolbar
 * are enabled, the other flags are off, the strings are empty and the widget list is empty. The
 * bottom-bar lists, toolbarProperties and fabJSON start null, so readers must check them.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PageConfig {
    private boolean legacyWebview = false;
    private boolean drawerEnabled = true;
    private boolean toolbarEnabled = true;
    private String bgColor = "";
    private String pageTitle = "";
    private boolean webPage = false;
    private String webUrl = "";

    private boolean deeplinkEnabled = false;


    /**
     * One bottom-bar list holds HomeBanner entries and the other NavMenuItem entries. Both stay
     * null until set, unlike widgetList.
     */
    private List<HomeBanner> bottomNavigationBarList;
    private ArrayList<NavMenuItem> bottomBarAttributeList;

    /**
     * Has no initializer, so it starts false until setShowBottomBar is called.
     */
    private boolean showBottomBar;

    /**
     * Starts as an empty list, so getWidgetList is non-null unless setWidgetList stores null. The
     * setter keeps the caller's list, so later changes to that list show up here.
     */
    private List<WidgetItem> widgetList = new ArrayList<>();

    private JSONObject toolbarProperties;

    public JSONObject getFabJSON() {
        return fabJSON;
    }

    public void setFabJSON(JSONObject fabJSON) {
        this.fabJSON = fabJSON;
    }

    /**
     * Starts null; setFabJSON stores the caller's object as it is.
     */
    private JSONObject fabJSON = null;

    public List<WidgetItem> getWidgetList() {
        return widgetList;
    }

    public void setWidgetList(List<WidgetItem> widgetList) {
        this.widgetList = widgetList;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public boolean isWebPage() {
        return webPage;
    }

    public void setWebPage(boolean webPage) {
        this.webPage = webPage;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }


    public List<HomeBanner> getBottomNavigationBarList() {
        return bottomNavigationBarList;
    }



    public void setBottomNavigationBarList(List<HomeBanner> bottomNavigationBarList) {
        this.bottomNavigationBarList = bottomNavigationBarList;
    }

    public boolean isLegacyWebview() {
        return legacyWebview;
    }

    public void setLegacyWebview(boolean legacyWebview) {
        this.legacyWebview = legacyWebview;
    }

    public boolean isDrawerEnabled() {
        return drawerEnabled;
    }

    public void setDrawerEnabled(boolean drawerEnabled) {
        this.drawerEnabled = drawerEnabled;
    }

    public boolean isToolbarEnabled() {
        return toolbarEnabled;
    }

    public void setToolbarEnabled(boolean toolbarEnabled) {
        this.toolbarEnabled = toolbarEnabled;
    }
    public boolean isDeeplinkEnabled() {
        return deeplinkEnabled;
    }

    public void setDeeplinkEnabled(boolean deeplinkEnabled) {
        this.deeplinkEnabled = deeplinkEnabled;
    }

    public boolean isShowBottomBar() {
        return showBottomBar;
    }

    public void setShowBottomBar(boolean showBottomBar) {
        this.showBottomBar = showBottomBar;
    }

    public ArrayList<NavMenuItem> getBottomBarAttributeList() {
        return bottomBarAttributeList;
    }

    public void setBottomBarAttributeList(ArrayList<NavMenuItem> bottomBarAttributeList) {
        this.bottomBarAttributeList = bottomBarAttributeList;
    }

    public JSONObject getToolbarProperties() {
        return toolbarProperties;
    }

    public void setToolbarProperties(JSONObject toolbarProperties) {
        this.toolbarProperties = toolbarProperties;
    }

}
