package ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the auth SDK's screens: hooks that a screen calls once its layout is set, to set up its
 * views, their listeners and its toolbar; a screen with nothing more to set up keeps them empty.
 */
public class BaseActivity extends AppCompatActivity {
    public void initViews() {
    }

    public void initListeners() {
    }

    public void initToolbar() {
    }
}
