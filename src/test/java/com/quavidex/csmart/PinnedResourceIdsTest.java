/*
 * Looks up each numeric id that com.quarivel.android.alexa.Resources declares in the app's
 * resources and checks that the entry it names has the same name. The raw ids are found by
 * reflection over every public field and must also be of type raw; the string and color ids are
 * listed one by one. Setting Application.class in @Config runs the test without the app's own
 * Application class.
 */
package com.quavidex.csmart;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.quarivel.android.alexa.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * Resources.java holds numeric resource ids; res/values/public.xml pins them. Each id the
 * assistant reads must still name its own entry, or alerts play the wrong tone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinnedResourceIdsTest {

    @Test
    public void assistantIdsNameTheirEntries() throws Exception {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        // getInt(null) needs each public field to be a static int; its value must resolve to a raw
        // entry named exactly like the field.
        for (Field f : Resources.Raws.class.getFields()) {
            assertEquals(f.getName(), res.getResourceEntryName(f.getInt(null)));
            assertEquals("raw", res.getResourceTypeName(f.getInt(null)));
        }
        // Strings and Colors are not reflected over, so only the ids named here are checked.
        assertEquals("alexa_api", res.getResourceEntryName(Resources.Strings.alexa_api));
        assertEquals("alexa_api_version", res.getResourceEntryName(Resources.Strings.alexa_api_version));
        assertEquals("alexa_product_id", res.getResourceEntryName(Resources.Strings.alexa_product_id));
        assertEquals("alert_over_tip_2_click", res.getResourceEntryName(Resources.Strings.alert_over_tip_2_click));
        assertEquals("speech_view_activing", res.getResourceEntryName(Resources.Colors.speech_view_activing));
        assertEquals("speech_view_def_bg", res.getResourceEntryName(Resources.Colors.speech_view_def_bg));
        assertEquals("speech_view_error", res.getResourceEntryName(Resources.Colors.speech_view_error));
    }
}
