package base;

/** The same base as app.base.BaseActivity, under the name most screens import. */
public class BaseActivity extends app.base.BaseActivity {
}
