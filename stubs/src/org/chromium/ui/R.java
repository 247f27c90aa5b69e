// Stand-in for the Chromium UI resources (org.chromium.ui.R) that Crosswalk ships: the code uses one id only as a
// message number, so it is a constant outside the app's own 0x7f id range.
package org.chromium.ui;

public final class R {
    public static final class id {
        public static final int date_time_suggestion = 0x7e000001;
    }
}
