/*
 * Declares a single no-argument refresh callback for implementers to supply.
 */
package com.dorvavo.magclonerbase.callbacks;

public interface Refreshable {

    void refresh();
}
