// Stand-in for ezy.boost.update.UpdateInfo (czy1121 "update", JitPack only, not served).
// The fields the stand-in UpdateManager reads; the app fills them with Gson from the reply JSON,
// so the names are the JSON keys ({"hasUpdate":false} means nothing to do).
package ezy.boost.update;

public class UpdateInfo {
    public boolean hasUpdate = false;
    /** The update must be taken: the offer cannot be put off. */
    public boolean isForce = false;
    public int versionCode;
    public String versionName;
    public String updateContent;
    /** Where the new package is downloaded from. */
    public String url;
}
