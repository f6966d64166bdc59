package com.ellavio.my_ride;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's spinner tells its listener of a selection at once; a device tells it after the
 * next layout, when the spinner shows its item. This shadow (robolectric.properties) keeps the
 * device's order, which the calendar page's listener relies on.
 */
@Implements(AbsSpinner.class)
public class DeviceSpinnerShadow extends ShadowAbsSpinner {
    @RealObject
    private AbsSpinner spinner;

    @Implementation
    @Override
    protected void setSelection(int position) {
        // @Direct reaches AbsSpinner's own setSelection instead of Robolectric's shadow, so the
        // listener fires after the next layout, as on a device.
        reflector(SpinnerReflector.class, spinner).setSelection(position);
    }

    @Implementation
    @Override
    protected void setSelection(int position, boolean animate) {
        reflector(SpinnerReflector.class, spinner).setSelection(position, animate);
    }

    /**
     * The reflector calls the framework methods directly, so the overrides above do not call back
     * into themselves.
     */
    @ForType(AbsSpinner.class)
    interface SpinnerReflector {
        @Direct
        void setSelection(int position);

        @Direct
        void setSelection(int position, boolean animate);
    }
}
