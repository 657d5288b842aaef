package base;

import android.app.Application;

/** The application's base class: a plain android.app.Application. */
public class BaseApplication extends Application {
}
