/* Stand-in for the maker's ad network library that no registry serves: the list of apps the
 * network promotes. */
package com.aes.aesadsnetwork;

import com.aes.aesadsnetwork.model.AppModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The promoted apps, empty until a caller adds some.
 */
public class PromotedApps {
    public static final List<AppModel> APPS = new ArrayList<AppModel>();
}
