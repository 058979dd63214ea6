/*
 * View callbacks for the home screens, the invite screen and the area picker.
 */
package io.miao.ydchat.ui.home.components.contract;

import io.miao.ydchat.tools.area.Province;
import io.miao.ydchat.ui.home.home2.beans.Banner;

import java.util.List;

import org.torletor.core.base.mvp.BaseView;

public class HomeContract {

    public interface MainView extends BaseView {

    }

    public interface Home1View extends BaseView {

    }

    public interface Home2View extends BaseView {
        /**
         * Delivers the banner list for the second home tab.
         */
        void onGetBanners(List<Banner> banners);
    }

    public interface Home3View extends BaseView {

    }

    public interface InviteView extends BaseView {

    }

    public interface AreaPickerView extends BaseView {
        /**
         * Delivers the province list, used by the area picker to fill its selection.
         */
        void onGetCityList(List<Province> provinceList);
    }

}
