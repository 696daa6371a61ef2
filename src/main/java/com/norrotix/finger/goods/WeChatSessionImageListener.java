/*
 * Finishes a product share to a WeChat chat once the image loader has fetched shareParam.image. It
 * scales the bitmap, wraps it in an app-extend message that uses the product name as its
 * description, and sends it through the activity's wxApi with an "appdata" transaction id. A
 * failed load only shows a toast, and start and cancel do nothing.
 */
package com.norrotix.finger.goods;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.common.ShareDialog;
import com.norrotix.finger.wxapi.WeChatUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

public class WeChatSessionImageListener implements ImageLoadingListener {


    final ShareDialog activity;

    public WeChatSessionImageListener(ShareDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        Toast.makeText(activity,
                "图片获取失败",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // 图片加载完毕后，进行分享操作
        Bitmap thumbBmp = Bitmap.createScaledBitmap(loadedImage, 99, loadedImage.getHeight() * 99 / loadedImage.getWidth() , true);
        // The thumbnail above is 99 px wide, and its height is scaled by integer division; for
        // example 400x300 gives 300*99/400 = 74 px. That same scaled bitmap supplies both the file
        // data and the thumbnail.
        WXAppExtendObject appdata = new WXAppExtendObject();
        appdata.fileData = WeChatUtil.bitmapToBytes(thumbBmp, false);
        appdata.extInfo = "ext info";

        WXMediaMessage msg = new WXMediaMessage();
        msg.setThumbImage(thumbBmp);
        msg.title = "看看这个怎样？";
        msg.description = activity.shareParam.name;
        msg.mediaObject = appdata;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = activity.buildTransaction("appdata");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        activity.wxApi.sendReq(req);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
