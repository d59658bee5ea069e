package paywall;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the paywall's activity. Its fragment takes its component from the Application
 * (HiltFragmentBase); the activity itself has nothing injected.
 */
public abstract class BaseSignInActivity extends AppCompatActivity {
}
