/*
 * An activity that finishes itself as soon as it is created, so it shows nothing.
 */
package app.gallery.applock;

import android.app.Activity;
import android.os.Bundle;

public class ActivityOfMyChoice extends Activity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.finish();
    }
}
