// Device stand-in (not served): TabHost and TabSpec run their own code as on a device (Robolectric's ShadowTabHost puts indicators outside the TabWidget).
package com.dortenia.device;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
