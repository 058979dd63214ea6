// Stand-in for the Umeng one-tap login SDK (not served here): callback for a layout registered
// with UMAuthRegisterXmlConfig; onViewCreated runs once the layout is inflated on the auth page.
package com.umeng.umverify.view;

import android.view.View;

public abstract class UMAbstractPnsViewDelegate {

    private View rootView;

    public abstract void onViewCreated(View view);

    /** Called by the SDK before onViewCreated. */
    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /** Looks a view up inside the registered layout. */
    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }
}
