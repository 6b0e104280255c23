// Stand-in server (stands in for the book store's server): the protocol actions it answers, one
// method each, computed from the catalog and the request.
package stubserver;

import java.util.HashMap;
import java.util.Map;

final class Actions {

    private final Catalog catalog;
    private final String baseUrl;

    Actions(Catalog catalog, String baseUrl) {
        this.catalog = catalog;
        this.baseUrl = baseUrl;
    }

    /** Action ids to their handlers: adding an action is one line here. */
    Map<Integer, Action> registry() {
        Map<Integer, Action> actions = new HashMap<>();
        actions.put(1001, this::homeAd);
        return actions;
    }

    /** 1001, the home (splash) ad. */
    private void homeAd(Map<String, String> params, Response out) {
        Catalog.Ad ad = catalog.homeAd;
        out.writeInt(ad.adType())
                .writeString(ad.adId())
                .writeString(imageUrl(ad.image()))
                .writeInt(ad.displayType())
                .writeInt(ad.durationSeconds())
                .writeString(link(ad.action()));
    }

    private String imageUrl(String file) {
        return baseUrl + "img/" + file;
    }

    /** A link from the data with {base} replaced by this server's base url. */
    private String link(String template) {
        return template.replace("{base}", baseUrl);
    }
}
