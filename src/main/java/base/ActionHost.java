package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base class of the app's own screens; the helpers that take an ActionHost cast it to the screen they serve.
 */
public class ActionHost extends AppCompatActivity {
}
