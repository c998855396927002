/*
 * Carries the app's startup settings as public fields, and most of them start with explicit
 * defaults, so a fresh instance already holds usable values. The settings cover update flags,
 * contact and store links, a message, ad trap settings, ad unit ids, interstitial options,
 * sa-prefixed switches and a category list. As a BaseModel it is Serializable and also carries
 * cacheExpiration.
 */
package robust.shared.model;

import java.util.Arrays;
import java.util.List;

public class AppInitModel extends BaseModel {

    public boolean forceToUpdate;
    public boolean forceToUpdate2;

    public String mail = "support@mail.example";
    public String facebook = "market://details?id=com.example.radio";
    public String market = "market://details?id=com.example.radio";
    public String otherApps = "market://search?q=pub:Example+Publisher";
    public String marketUrl = "";
    public String forceUpdateMessage = "";

    /**
     * Defaults to NONE, the same value LangCheckType.fromInteger returns for an unknown code.
     */
    public LangCheckType langCheckType = LangCheckType.NONE;

    public String msgTitle = "";
    public String msgContent = "";
    public String msgUrl = "";

    public int trapPeriodInHours = 24;
    public int trapMinActionCount = 2;
    /**
     * Defaults to ADMOB, which is also what AdsTrapType.fromInteger returns for an unknown code.
     */
    public AdsTrapType trapType = AdsTrapType.ADMOB;
    public boolean trapReplaceOnError = true;

    public String admobBan1 = "YOUR_ADMOB_BANNER_UNIT_ID";
    public String admobBan2 = "YOUR_ADMOB_BANNER_UNIT_ID";
    public String admobInt1 = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    public String admobInt2 = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";

    public String audiBan1 = "YOUR_AUDIENCE_BANNER_PLACEMENT_ID";
    public String audiBan2 = "YOUR_AUDIENCE_BANNER_PLACEMENT_ID";
    public String audiInt1 = "YOUR_AUDIENCE_INTERSTITIAL_PLACEMENT_ID";
    public String audiInt2 = "YOUR_AUDIENCE_INTERSTITIAL_PLACEMENT_ID";

    public int intCount = 10;
    public int admobPercentage = 50;

    public boolean showIntAds = true;
    public boolean showExitAds = false;

    public String saId = "YOUR_STARTAPP_APP_ID";
    public boolean saEnabled = true;
    public boolean saBan1 = true;
    public boolean saBan2;
    public boolean saBan3;
    public boolean saSplash;
    public boolean saReturn = false;
    public boolean saExit;

    /**
     * Arrays.asList gives a fixed-size list, so set works but add or remove throws
     * UnsupportedOperationException. The "-1" entry is the one QPair.isFav reports as true. No
     * default value starts with "http", so isLink is false for each entry.
     */
    public List<QPair> categories = Arrays.asList(
            new QPair("favoriler", "-1"),
            new QPair("pop", "pop"),
            new QPair("slow", "slow"),
            new QPair("haber", "news"),
            new QPair("spor", "sport"),
            new QPair("yabancı", "foreign"),
            new QPair("rock", "rock"),
            new QPair("rap", "rap"),
            new QPair("nostalji", "nostalgia"),
            new QPair("halk", "folk"),
            new QPair("arabesk", "arabesque"),
            new QPair("dini", "islamic"),
            new QPair("karışık", "mix"),
            new QPair("klasik", "classical"),
            new QPair("jazz", "jazz"),
            new QPair("oryantal", "bellydance"),
            new QPair("yerel", "locale")
    );

    /**
     * Returns true if saEnabled or any of saBan1, saBan2, saBan3, saSplash or saReturn is set, and
     * saExit plays no part. With the defaults, setting saEnabled to false still returns true while
     * saBan1 stays true.
     */
    public boolean isSaEnabled(){
        return saEnabled || saBan1 || saBan2 || saBan3 || saSplash || saReturn;
    }
}
