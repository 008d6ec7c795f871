package base;

import androidx.appcompat.app.AppCompatActivity;

/** The screen that a post's views act in (BaseActivity is one). */
public abstract class ActivityContext extends AppCompatActivity {
}
