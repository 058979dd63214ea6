/*
 * Groups the view interfaces that the discovery and nearby presenters attach to.
 */
package io.miao.ydchat.ui.home.home1.component;

import org.torletor.core.base.mvp.BaseView;

public class Home1Contract {

    public interface DiscoveryView extends BaseView {
    }

    public interface NearbyView extends BaseView {
    }
}
