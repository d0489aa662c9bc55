/*
 * Declares the contract between the project-setting view and its presenter: the presenter starts
 * the server list query, the database transfer and the config transfer, and the view receives
 * loading, success and failure callbacks for them.
 */
package com.peldelia.config_file_copy_internet.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface ProjectSettingContract {

    interface View extends IView {

        void onUploadOrDownloadConfigFileLoading();

        void onUploadOrDownloadConfigFileSuccess(String json);

        void onGetConfigFileFromServiceSuccess(String json);

        void onGetConfigFileFromServiceFailure(String msg);

        void onGetConfigFileFromServiceLoading();
    }

    interface Ptr extends IPresenter {

        void getConfigFileFromService();

        void uploadOrDownloadDbFile(String cmd, String fileName);

        void uploadOrDownloadConfigFile(String cmd, String fileName, String url);

    }
}
