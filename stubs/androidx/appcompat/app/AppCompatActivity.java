/*
 * Stand-in for androidx.appcompat's AppCompatActivity, which no reachable registry serves.
 * It is a plain android.app.Activity (the theme's own action bar carries the options menu)
 * whose findViewById is not nullable, as the two activities call it.
 */
package androidx.appcompat.app;

import android.app.Activity;
import android.view.View;

import org.jetbrains.annotations.NotNull;

public class AppCompatActivity extends Activity {
    @Override
    @NotNull
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }
}
