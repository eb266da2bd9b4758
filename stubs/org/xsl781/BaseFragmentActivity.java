// Stand-in for org.xsl781's BaseFragmentActivity: a support FragmentActivity kept on the app's ActivityStack while it lives.
package org.xsl781;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.xsl781.ui.ActivityStack;

public class BaseFragmentActivity extends FragmentActivity {
    public Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        ActivityStack.getInstance().add(this);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }
}
