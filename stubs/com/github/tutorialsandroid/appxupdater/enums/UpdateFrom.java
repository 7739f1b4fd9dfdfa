// Stand-in for AppUpdater (com.github.tutorialsandroid.appxupdater), not served here: only the members this app calls.
package com.github.tutorialsandroid.appxupdater.enums;

/** Only an XML file of AppUpdater's format is read by this stand-in. */
public enum UpdateFrom { XML }
