/*
 * Adds no members; it offers PrefsStore's static helpers under another name.
 */
package com.dorvavo.magclonerreader.util;

public class SettingsPrefs extends PrefsStore {
}
