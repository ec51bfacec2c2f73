package utils;

import androidx.appcompat.app.AppCompatActivity;

/** The base of the app's activities. */
public class BaseActivity extends AppCompatActivity {
}
