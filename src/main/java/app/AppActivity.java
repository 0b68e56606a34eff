package app;

/** The same base as app.base.BaseActivity, under the name WifiHelpActivity imports. */
public class AppActivity extends app.base.BaseActivity {
}
