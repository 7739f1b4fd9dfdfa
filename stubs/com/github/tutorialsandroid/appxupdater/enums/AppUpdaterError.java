// Stand-in for AppUpdater (com.github.tutorialsandroid.appxupdater), not served here: only the members this app calls.
package com.github.tutorialsandroid.appxupdater.enums;

public enum AppUpdaterError { NETWORK_NOT_AVAILABLE, XML_URL_MALFORMED, XML_ERROR }
