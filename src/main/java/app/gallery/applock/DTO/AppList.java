/*
 * Holds one app entry for a lock list (display name, package name, status) and orders entries
 * alphabetically by display name, both as its own natural order and as a separate comparator,
 * using case-sensitive String comparison.
 */
package app.gallery.applock.DTO;

import java.io.Serializable;
import java.util.Comparator;

public class AppList implements Serializable, Comparator<AppList>, Comparable<AppList> {

    public int appId;
    public int check;
    public String app_Name;
    public String app_pkgName;
    public int app_status;

    public AppList(String app_Name, String app_pkgName, int app_status) {
        this.app_Name = app_Name;
        this.app_pkgName = app_pkgName;
        this.app_status = app_status;
    }

    @Override
    public int compareTo(AppList arg0) {
        return app_Name.compareTo(arg0.app_Name);
    }

    @Override
    public int compare(AppList lhs, AppList rhs) {
        return lhs.app_Name.compareTo(rhs.app_Name);
    }
}
