// Replacement for the AlertView library (not served by a registry).
package com.irozon.alertview;

public enum AlertStyle {
    DIALOG, BOTTOM_SHEET
}
