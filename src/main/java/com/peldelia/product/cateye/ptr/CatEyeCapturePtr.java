/*
 * Presenter for images captured on a device, kept as files under the app's private packages path
 * in "DingDong/<cid>/". getCaptureList builds one CaptureImage per image name from that folder,
 * taking its path and last-modified time, and always passes the list to the view. deleteCaptureMsg
 * tells the view, deletes each listed file on SDKThread, then reports success through notifyUi.
 */
package com.peldelia.product.cateye.ptr;

import com.fentezo.baselib.SDKThread;
import com.fentezo.cateye.util.FileHelper;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.cateye.beans.CaptureImage;
import com.peldelia.product.cateye.contract.CatEyeCaptureContract;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CatEyeCapturePtr extends BasePresenter<CatEyeCaptureContract.View> implements CatEyeCaptureContract.Ptr {

    public CatEyeCapturePtr(CatEyeCaptureContract.View view) {
        super(view);
    }

    @Override
    public void getCaptureList(String cid) {
        // The path ends with a separator so each image name can be appended directly, e.g. base +
        // "DingDong/abc/" + "1.jpg".
        String path = FileHelper.getPrivatePackagesPath(getView().getSelfActivity())+"DingDong/"+ cid+ File.separator;
        File file = new File(path);
        // Stays empty when the folder is missing or holds no images, and is still sent to the
        // view.
        List<CaptureImage> list = new ArrayList<>();
        /**
         * 抓拍文件夹存在时，读取其中的图片
         */
        if(file.exists()) {
            String imageNames[] = FileHelper.getPathImageNames(path);
            if(imageNames!=null && imageNames.length!=0){
                for(String imageName : imageNames){
                    CaptureImage img = new CaptureImage();
                    String imgPath = path+imageName;
                    File imgFile = new File(imgPath);
                    img.setPath(imgPath);
                    // The same lastModified value is used for both time and createTime.
                    img.setTime(imgFile.lastModified());
                    img.setCreateTime(imgFile.lastModified());
                    list.add(img);
                }
            }
        }
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onCaptureList(list);
            }
        });
    }

    @Override
    public void deleteCaptureMsg(String cid, final List<CaptureImage> list) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDelReq();
            }
        });
        // File deletion is moved off the calling thread onto SDKThread.
        SDKThread.post(new Runnable() {
            @Override
            public void run() {
                deleteInterval(list);
            }
        });
    }

    private void deleteInterval(List<CaptureImage> list) {
        for(CaptureImage captureImage:list){
            FileHelper.deleteFile(captureImage.getPath());
        }
        // Success is posted after the loop; no result from deleteFile is read.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDelSuccess();
            }
        });
    }
}
