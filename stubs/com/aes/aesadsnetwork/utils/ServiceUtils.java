/* Stand-in for the maker's ad network library that no registry serves: tells whether its
 * service runs. */
package com.aes.aesadsnetwork.utils;

import android.content.Context;

import com.aes.aesadsnetwork.services.CrashReportService;

/**
 * Lets the app start the crash report service only once.
 */
public class ServiceUtils {

    public static boolean isCrashReportRunning(Context context) {
        return CrashReportService.isRunning();
    }
}
