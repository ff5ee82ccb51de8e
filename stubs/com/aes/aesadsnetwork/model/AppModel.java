/* Stand-in for the maker's ad network library that no registry serves: one promoted app. */
package com.aes.aesadsnetwork.model;

/**
 * A promoted app: its title, package name and icon url.
 */
public class AppModel {
    public String title;
    public String packageName;
    public String iconUrl;

    public AppModel() {
    }

    public AppModel(String title, String packageName, String iconUrl) {
        this.title = title;
        this.packageName = packageName;
        this.iconUrl = iconUrl;
    }
}
