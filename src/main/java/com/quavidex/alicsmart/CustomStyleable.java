package com.quavidex.alicsmart;

import com.quavidex.csmart.R;

/**
 * Attribute arrays of the custom views, as declared in res/values/attrs.xml.
 */
public class CustomStyleable {

    public static class CircleSeekBarStyleable {
        /**
         * Holds the same array as R.styleable.HoloCircleSeekBar, reached through this nested
         * class.
         */
        public static final int[] HoloCircleSeekBar = R.styleable.HoloCircleSeekBar;
    }
}
