/*
 * Picks the deletion flow by Android API level: 30 and above get ScopedDeleteStrategy, exactly 29
 * gets LegacyDeleteStrategy, and anything lower uses the base DeleteStrategy.
 */
package app.gallery;

import android.app.Activity;
import android.os.Build;

public final class DeleteStrategyFactory {
    public static final DeleteStrategyFactory INSTANCE = new DeleteStrategyFactory();

    public final DeleteStrategy createStrategy(Activity activity) {
        int sdkInt = Build.VERSION.SDK_INT;
        return sdkInt >= 30 ? new ScopedDeleteStrategy(activity) : sdkInt == 29 ? new LegacyDeleteStrategy(activity) : new DeleteStrategy(activity);
    }
}
