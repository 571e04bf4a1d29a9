/*
 * Checks the order in which DataCollectionSettings picks its collection flag. With nothing set it
 * is on, a manifest meta-data entry overrides that, and a value saved in the device-protected
 * preferences overrides both. Each read builds a fresh settings object, so it reflects the
 * manifest and preferences as they are at that moment.
 */
package app.consent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataCollectionSettingsTest {

    static final String KEY = "firebase_data_collection_default_enabled";

    final Application app = RuntimeEnvironment.getApplication();

    boolean collectionEnabled() {
        // The name "app" passed here matches the ":app" suffix of the preferences file the test
        // writes, and the listener ignores every event.
        return new DataCollectionSettings(app, "app", event -> { }).collectionEnabled.get();
    }

    void declareInManifest(boolean enabled) {
        Bundle metaData = new Bundle();
        metaData.putBoolean(KEY, enabled);
        // The shadow package manager hands out a mutable package info, so replacing its meta data
        // changes what later constructions read.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    @Test
    public void storedValueWinsOverManifestWhichWinsOverDefaultOn() {
        assertTrue(collectionEnabled());

        declareInManifest(false);
        assertFalse(collectionEnabled());

        // Stored where it can be read before the user unlocks the device.
        SharedPreferences stored = app.createDeviceProtectedStorageContext()
                .getSharedPreferences("com.google.firebase.common.prefs:app", 0);
        stored.edit().putBoolean(KEY, true).commit();
        assertTrue(collectionEnabled());
        stored.edit().putBoolean(KEY, false).commit();
        assertFalse(collectionEnabled());
    }
}
