package app.consent;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.google.firebase.events.Publisher;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reads whether data collection is on by default. A value stored in preferences wins over the
 * manifest entry, and with neither present it is on.
 */
public class DataCollectionSettings {

  /** The key used to cache the data collection default state in {@link SharedPreferences}. */
  private static final String SHARED_PREFS_COLLECTION_ENABLED_KEY =
      "firebase_data_collection_default_enabled";

  /** The meta data tag used to check for the data collection default state in the manifest. */
  private static final String MANIFEST_COLLECTION_ENABLED_KEY =
      "firebase_data_collection_default_enabled";

  public final Context storageContext;
  public final SharedPreferences preferences;

  public final AtomicBoolean collectionEnabled;

  public DataCollectionSettings(Context context, String persistenceKey, Publisher eventBus) {
    // Preferences and the manifest lookup both use storageContext, so they can be read in direct
    // boot.
    storageContext =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !ContextCompat.isDeviceProtectedStorage(context)
                ? getContextWithDeviceProtectedStorage(context)
                : context;
    // Each persistenceKey gets its own preferences file, because the key is appended to the shared
    // prefix.
    preferences =
        storageContext.getSharedPreferences(
            "com.google.firebase.common.prefs:" + persistenceKey, Context.MODE_PRIVATE);

    final Boolean sharedPrefsCollectionEnabled = sharedPrefsCollectionEnabled();
    final boolean collectionEnabledTemp =
        sharedPrefsCollectionEnabled != null
            ? sharedPrefsCollectionEnabled
            : getManifestCollectionEnabled();
    collectionEnabled = new AtomicBoolean(collectionEnabledTemp);
  }

  @TargetApi(Build.VERSION_CODES.N)
  private static Context getContextWithDeviceProtectedStorage(Context context) {
    // @TargetApi only silences lint, so the runtime check stays. The constructor calls this only
    // on N or later, so the null is never reached from there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return context.createDeviceProtectedStorageContext();
    }

    return null;
  }

  private boolean getManifestCollectionEnabled() {
    try {
      final PackageManager packageManager = storageContext.getPackageManager();
      if (packageManager != null) {
        final ApplicationInfo applicationInfo =
            packageManager.getApplicationInfo(
                storageContext.getPackageName(), PackageManager.GET_META_DATA);
        if (applicationInfo != null
            && applicationInfo.metaData != null
            && applicationInfo.metaData.containsKey(MANIFEST_COLLECTION_ENABLED_KEY)) {
          // Only an entry that is actually declared is read, so a manifest without it falls
          // through to true.
          return applicationInfo.metaData.getBoolean(MANIFEST_COLLECTION_ENABLED_KEY);
        }
      }
    } catch (PackageManager.NameNotFoundException e) {
      // This shouldn't happen since it's this app's package, but fall through to default behavior
      // if it does.
    }

    return true; // Default value is true.
  }

  private Boolean sharedPrefsCollectionEnabled() {
    // Null means the value was never stored. The true default cannot apply, because contains() is
    // checked first.
    return preferences.contains(SHARED_PREFS_COLLECTION_ENABLED_KEY)
        ? preferences.getBoolean(SHARED_PREFS_COLLECTION_ENABLED_KEY, true)
        : null;
  }

}
