package welneren.videostatus.punjabivideostatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad of an ad list. Each key is read with getString, so an entry that lacks one throws and the
 * parsers keep a null element in its place.
 */
public class AdItem {

    private String name;
    private String packageName;
    private String iconUrl;
    private String bannerUrl;

    /**
     * Keys are read as the server names them ("packagename", "icon", "banner"). getString throws
     * on any missing key, so an AdItem is never built with only some fields set.
     */
    public AdItem(JSONObject json) throws JSONException {
        name = json.getString("name");
        packageName = json.getString("packagename");
        iconUrl = json.getString("icon");
        bannerUrl = json.getString("banner");
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }
}
